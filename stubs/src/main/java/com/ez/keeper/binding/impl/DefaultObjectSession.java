/*
 * Stand-in for the maker's ZooKeeper client library (ezkeeper), which cannot be had:
 * hands on to Apache Curator through LocalCache.
 */
package com.ez.keeper.binding.impl;

import com.ez.keeper.binding.ObjectDescriptor;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.binding.ObjectId;
import com.ez.keeper.binding.ObjectListener;
import com.ez.keeper.binding.ObjectMapper;
import com.ez.keeper.binding.ObjectSession;
import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionImpl;
import com.ez.keeper.client.cache.LocalCache;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultObjectSession implements ObjectSession {

    private final ZkSessionImpl session;
    private final List<ObjectListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LocalCache> caches = new CopyOnWriteArrayList<>();
    private final Set<ObjectId> known = ConcurrentHashMap.newKeySet();

    public DefaultObjectSession(ZkSession session) {
        this.session = (ZkSessionImpl) session;
    }

    @Override
    public void registerListener(ObjectListener listener) {
        listeners.add(listener);
    }

    /**
     * Caches the subtree at path, tells the listeners of the objects that the mapper finds there,
     * then of each change that the mapper accepts.
     */
    @Override
    public void registerObjectMapper(String type, String path, ObjectMapper mapper) {
        LocalCache cache = new LocalCache(session.getClient(), path);
        caches.add(cache);
        cache.start(e -> {
            if (mapper.accept(e)) {
                dispatch(mapper.notify(e, cache));
            }
        });
        for (ObjectDescriptor od : mapper.initialize(path, cache)) {
            dispatch(od);
        }
    }

    private void dispatch(ObjectDescriptor od) {
        if (od == null) {
            return;
        }
        ObjectEvent event;
        if (od.isDeleted()) {
            known.remove(od.getId());
            event = new ObjectEvent(ObjectEvent.Type.Deleted, od.getId(), Collections.emptyList());
        } else {
            ObjectEvent.Type type = known.add(od.getId()) ? ObjectEvent.Type.Created : ObjectEvent.Type.Updated;
            event = new ObjectEvent(type, od.getId(), Collections.singletonList(od.getObject()));
        }
        for (ObjectListener listener : listeners) {
            listener.notify(event);
        }
    }

    @Override
    public void close() {
        for (LocalCache cache : caches) {
            cache.close();
        }
        caches.clear();
    }
}
