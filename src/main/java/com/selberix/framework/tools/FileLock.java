package com.selberix.framework.tools;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Lock on a file, held across processes. Threads of one process also wait for each other, which a
 * channel lock alone does not do.
 */
public class FileLock {

    private static final HashMap<String, Semaphore> threadLocks = new HashMap<>();

    private final String path;
    private RandomAccessFile file;
    private java.nio.channels.FileLock lock;
    private Semaphore threadLock;

    public FileLock(String path) {
        this.path = path;
    }

    /**
     * With wait false, returns at once and holds nothing if the lock is taken.
     */
    public void lock(boolean wait) throws IOException {
        Semaphore semaphore;
        synchronized (threadLocks) {
            semaphore = threadLocks.get(path);
            if (semaphore == null) {
                semaphore = new Semaphore(1);
                threadLocks.put(path, semaphore);
            }
        }
        if (wait) {
            semaphore.acquireUninterruptibly();
        } else if (!semaphore.tryAcquire()) {
            return;
        }
        threadLock = semaphore;
        File lockFile = new File(path);
        if (lockFile.getParentFile() != null) {
            lockFile.getParentFile().mkdirs();
        }
        try {
            file = new RandomAccessFile(lockFile, "rw");
            FileChannel channel = file.getChannel();
            lock = wait ? channel.lock() : channel.tryLock();
            if (lock == null) {
                unlock();
            }
        } catch (IOException e) {
            unlock();
            throw e;
        }
    }

    /**
     * Releases what lock took; a second call does nothing.
     */
    public void unlock() {
        if (lock != null) {
            try {
                lock.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            lock = null;
        }
        StreamUtils.closeQuietly(file);
        file = null;
        if (threadLock != null) {
            threadLock.release();
            threadLock = null;
        }
    }
}
