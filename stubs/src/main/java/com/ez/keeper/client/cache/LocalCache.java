/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had:
 * hands on to Apache Curator's CuratorCache.
 */
package com.ez.keeper.client.cache;

import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.recipes.cache.ChildData;
import org.apache.curator.framework.recipes.cache.CuratorCache;
import org.apache.curator.framework.recipes.cache.CuratorCacheAccessor;
import org.apache.curator.framework.recipes.cache.CuratorCacheListener;
import org.apache.curator.utils.ZKPaths;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.data.Stat;

/** The local copy of one watched subtree. */
public class LocalCache {

    private static final long LOAD_TIMEOUT_SECONDS = 30;

    private final CuratorFramework client;
    private final CuratorCache cache;

    public LocalCache(CuratorFramework client, String path) {
        this.client = client;
        this.cache = CuratorCache.build(client, path);
    }

    /** Starts the cache and waits for its first load; the changes after it go to the listener. */
    public void start(Consumer<CacheEvent> listener) {
        CountDownLatch loaded = new CountDownLatch(1);
        cache.listenable().addListener(CuratorCacheListener.builder()
                .forAll((type, oldData, data) -> listener.accept(type == CuratorCacheListener.Type.NODE_DELETED
                        ? new NodeDeletedEvent(oldData.getPath())
                        : new NodeAvailableEvent(data.getPath(), entry(data))))
                .forInitialized(loaded::countDown)
                .afterInitialized()
                .build());
        cache.start();
        try {
            if (!loaded.await(LOAD_TIMEOUT_SECONDS, TimeUnit.SECONDS)) {
                throw new IllegalStateException("Cache not loaded in time.");
            }
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while loading the cache.", ex);
        }
    }

    /**
     * @param mode 0 reads the local copy only; 1 reads from the server where the local copy lacks the node
     * @return the node's data, or null when the node does not exist
     */
    public CacheDataEntry getData(String path, int mode) {
        Optional<ChildData> local = cache.get(path);
        if (local.isPresent() || mode == 0) {
            return local.map(LocalCache::entry).orElse(null);
        }
        return fromServer(() -> {
            Stat stat = new Stat();
            byte[] data = client.getData().storingStatIn(stat).forPath(path);
            return new CacheDataEntry(data, stat.getMzxid());
        });
    }

    /**
     * @param mode 0 reads the local copy only; 1 reads from the server where the local copy lacks the node
     * @return the node's children, or null when the node does not exist
     */
    public CacheChildrenEntry getChildren(String path, int mode) {
        if (cache.get(path).isPresent()) {
            return new CacheChildrenEntry(cache.stream()
                    .filter(CuratorCacheAccessor.parentPathFilter(path))
                    .map(d -> ZKPaths.getNodeFromPath(d.getPath()))
                    .collect(Collectors.toList()));
        }
        return mode == 0 ? null : fromServer(() -> new CacheChildrenEntry(client.getChildren().forPath(path)));
    }

    public void close() {
        cache.close();
    }

    private static CacheDataEntry entry(ChildData data) {
        return new CacheDataEntry(data.getData(), data.getStat().getMzxid());
    }

    private static <T> T fromServer(Callable<T> read) {
        try {
            return read.call();
        } catch (KeeperException.NoNodeException ex) {
            return null;
        } catch (Exception ex) {
            throw new IllegalStateException("Can't read from the server.", ex);
        }
    }
}
