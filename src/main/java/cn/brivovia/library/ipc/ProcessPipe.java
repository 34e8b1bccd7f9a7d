package cn.brivovia.library.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Pipe endpoint that dispatches IPC calls to the business instances of this process
 */
@SuppressWarnings("unchecked")
public class ProcessPipe extends IPipe.Stub {

    private static final String TAG = ProcessPipe.class.getSimpleName();

    /**
     * A single worker thread, so asynchronous calls run one at a time in arrival order.
     */
    private ExecutorService mSingleThreadExecutor = null;

    /**
     * Remote implementation
     */
    public IPipe mRemote;

    // Cache the business instances, so that each business is instantiated only once
    private Map<String, IIPCBusiness> mBusinessInstances = new ConcurrentHashMap<String, IIPCBusiness>();

    /**
     * Every business class must declare this no-arg method itself. getDeclaredMethod does not find
     * an inherited one.
     */
    private static final String GET_BUSINESS_INSTANCE_METHOD_NAME = "getBusiness";

    public ProcessPipe() {
        mSingleThreadExecutor = Executors.newSingleThreadExecutor(new PipeThreadFactory(this));
    }

    /**
     * Asynchronous calls
     */
    @Override
    public void send(String businessClass, Bundle bundle, IIPCCallback callback)
            throws RemoteException {
        // Returns as soon as the task is queued; PipeTask does the work on the single thread.
        mSingleThreadExecutor.execute(new PipeTask(this, bundle, businessClass, callback));
    }

    /**
     * Synchronous calls
     */
    @Override
    public Bundle sendSync(String businessClass, Bundle bundle) throws RemoteException {
        // Runs on the incoming binder thread, not the executor, so it can overlap with queued
        // asynchronous calls.
        IIPCBusiness business = getBusinessInstance(businessClass);
        // Set the bundle's classloader so that reading data from it does not throw ClassNotFound exception.
        bundle.setClassLoader(getClass().getClassLoader());
        // A null callback marks a synchronous call, as IIPCBusiness documents.
        return business.handleBusiness(bundle, null);
    }

    /**
     * Initialize and call bussiness#getBusiness to get business class object
     */
    final IIPCBusiness getBusinessInstance(String businessClass) {
        // Double-checked lookup: the lock-free get covers the common case, and the second get
        // under the lock stops two threads from instantiating the same class.
        IIPCBusiness business = mBusinessInstances.get(businessClass);
        if (business == null) {
            // Locks on the class, so all ProcessPipe instances share one lock.
            synchronized (ProcessPipe.class) {
                business = mBusinessInstances.get(businessClass);
                if (business == null) {
                    try {
                        Class c = Class.forName(businessClass);
                        try {
                            // This instance is only used to call getBusiness; the return value of
                            // that call is what gets cached.
                            // The main point in this place: Need to define the constructor without parameters
                            // (it may be private, as in singletons whose getBusiness returns the instance)
                            Constructor constructor = c.getDeclaredConstructor();
                            constructor.setAccessible(true);
                            Object obj = constructor.newInstance();
                            Method method = c.getDeclaredMethod(GET_BUSINESS_INSTANCE_METHOD_NAME);
                            business = (IIPCBusiness) method.invoke(obj);
                            // Only successful lookups are cached. On any failure null is returned,
                            // and the next call tries again.
                            mBusinessInstances.put(businessClass, business);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return business;
    }

    @Override
    public void setRemoteStub(IPipe remote) throws RemoteException {
        mRemote = remote;
    }

}
