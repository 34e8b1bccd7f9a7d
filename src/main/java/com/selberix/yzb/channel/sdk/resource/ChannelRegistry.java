/*
 * Holds static lists of checkers, readers and writers for the v1 and v2 resources, filled once in
 * the static initializer and indexed by Resource. configFor turns one Resource into a fresh
 * ChannelProcessor wired with that resource's three lists. The v1 side holds MetaInfChecker,
 * CommentReader, JarConfigReader and CommentWriter. The v2 side holds SignatureBlockChecker,
 * SignatureBlockReader and SignatureBlockWriter.
 */
package com.selberix.yzb.channel.sdk.resource;

import com.selberix.channel.sdk.ChannelProcessor;
import com.selberix.channel.sdk.ChannelReader;
import com.selberix.channel.sdk.ChannelWriter;
import com.selberix.channel.sdk.Checker;
import com.selberix.yzb.channel.sdk.resource.check.MetaInfChecker;
import com.selberix.yzb.channel.sdk.resource.check.SignatureBlockChecker;
import com.selberix.yzb.channel.sdk.resource.read.CommentReader;
import com.selberix.yzb.channel.sdk.resource.read.JarConfigReader;
import com.selberix.yzb.channel.sdk.resource.read.SignatureBlockReader;
import com.selberix.yzb.channel.sdk.resource.write.CommentWriter;
import com.selberix.yzb.channel.sdk.resource.write.SignatureBlockWriter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 渠道注册中心
 */
@SuppressWarnings({"WeakerAccess", "Duplicates"})
public class ChannelRegistry {

    // These lists are public and mutable, and the maps below hold these same list objects. Adding
    // to a list here therefore changes what later configFor calls hand to their processors.
    public static List<ChannelReader> v2Readers = new LinkedList<>();
    public static List<ChannelReader> v1Readers = new LinkedList<>();
    public static List<ChannelWriter> v2Writers = new LinkedList<>();
    public static List<ChannelWriter> v1Writers = new LinkedList<>();
    public static List<Checker> v1Checkers = new LinkedList<>();
    public static List<Checker> v2Checkers = new LinkedList<>();

    public static Map<Resource, List<ChannelWriter>> writersByResource = new HashMap<>();
    public static Map<Resource, List<ChannelReader>> readersByResource = new HashMap<>();
    public static Map<Resource, List<Checker>> checkersByResource = new HashMap<>();

    static {
        v1Checkers.add(new MetaInfChecker());

        v2Checkers.add(new SignatureBlockChecker());
        v2Readers.add(new SignatureBlockReader());
        // Readers keep insertion order, so CommentReader sits ahead of JarConfigReader in the v1
        // list.
        v1Readers.add(new CommentReader());
        v1Readers.add(new JarConfigReader());

        v2Writers.add(new SignatureBlockWriter());
        v1Writers.add(new CommentWriter());

        // Only Resource.v1 and Resource.v2 get map entries.
        writersByResource.put(Resource.v1, v1Writers);
        writersByResource.put(Resource.v2, v2Writers);

        readersByResource.put(Resource.v1, v1Readers);
        readersByResource.put(Resource.v2, v2Readers);

        checkersByResource.put(Resource.v1, v1Checkers);
        checkersByResource.put(Resource.v2, v2Checkers);

    }

    private ChannelRegistry() {
    }

    // Builds a new processor on every call. For a Resource with no map entry, HashMap.get returns
    // null, so the processor is given null checkers, readers and writers.
    public static ChannelProcessor configFor(Resource res) {
        ChannelProcessor processor = new ChannelProcessor();
        processor.setCheckers(checkersByResource.get(res));
        processor.setReaders(readersByResource.get(res));
        processor.setWriters(writersByResource.get(res));
        return processor;
    }

}
