/*
 * Maps the cache nodes of one entity type to objects for an object session. Each entity is a child
 * named prefix plus UUID under root joined with type, and holds a sync node and one JSON child per
 * metadata name. accept lets through only additions and deletions of sync nodes. initialize scans
 * every existing child at startup, and notify turns one accepted event into a deletion or a new
 * object descriptor. Both build objects through readEntity, which parses each metadata child into
 * a map and wraps the result in a GenericEntityImpl with the adapter factory.
 */
package com.ez.eclient.service;

import com.ez.eclient.service.database.impl.GenericEntityImpl;
import com.ez.json.tools.binding.JsonParser;
import com.ez.keeper.binding.ObjectDescriptor;
import com.ez.keeper.binding.ObjectId;
import com.ez.keeper.binding.ObjectMapper;
import com.ez.keeper.client.ZkPath;
import com.ez.keeper.client.cache.CacheChildrenEntry;
import com.ez.keeper.client.cache.CacheDataEntry;
import com.ez.keeper.client.cache.CacheEvent;
import com.ez.keeper.client.cache.LocalCache;
import com.ez.keeper.client.cache.NodeAvailableEvent;
import com.ez.keeper.client.cache.NodeDeletedEvent;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.json.JsonException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObjectMapperImpl implements ObjectMapper {

    public static final String COPYRIGHT =
    "\n"+
    "\n"+
    "Licensed Materials - Property of Northwind Labs\n"+
    "5737-B16\n"+
    "\u00c2\u00a9 Copyright Northwind Labs 2003, 2019.\n"+
    "US Government Users Restricted Rights - Use, duplication or disclosure\n"+
    "restricted by GSA ADP Schedule Contract with Northwind Labs.\n"+
    "\n";    
    
    private static final Logger L = LoggerFactory.getLogger(ObjectMapperImpl.class);

    String root;
    String type;
    /**
     * Removed from a child node's name to get its UUID text; prefix project- with child
     * project-<uuid> leaves <uuid>.
     */
    String prefix;
    /**
     * Metadata child names read for each entity, in this order, kept as a read-only view of the
     * list given to the constructor.
     */
    List<String> childNodes;
    /**
     * Name of the per-entity child whose events and txid drive reads.
     */
    String syncNode;
    EntityAdapterFactory adapterFactory;
    
    /**
     * Metadata name for the root entity node.
     */
    String parentMeta = null;
    
    /**
     * When parentMeta is non-null, initialize also emits the type node's own JSON under that
     * metadata name.
     */
    public ObjectMapperImpl(String root, String type, String prefix, List<String> childNodes, 
            String syncNode, EntityAdapterFactory adapterFactory, String parentMeta) {
        this(root, type, prefix, childNodes, syncNode, adapterFactory);
        this.parentMeta = parentMeta;
    }
    
    /**
     * childNodes must be non-null, because Collections.unmodifiableList rejects null.
     */
    public ObjectMapperImpl(String root, String type, String prefix, List<String> childNodes, 
            String syncNode, EntityAdapterFactory adapterFactory) {
        this.root = root;
        this.type = type;
        this.prefix = prefix;
        this.childNodes = Collections.unmodifiableList(childNodes);
        this.syncNode = syncNode;
        this.adapterFactory = adapterFactory;
    }

    /**
     * Accepts only deletion or availability events whose node is root/type/entity node/sync node.
     * With the default sync node, .../project/project-<uuid>/ez_sync passes, while
     * .../project/project-<uuid>/metadata fails because its second segment differs, and deeper or
     * shallower paths fail on the segment count.
     */
    @Override
    public boolean accept(CacheEvent e) {
        if( (e instanceof NodeDeletedEvent) || (e instanceof NodeAvailableEvent)) {
            String node = e.getNode();
            String parent = ZkPath.join(root, type);
            // check if this path is under this parent
            String relative = ZkPath.relative(parent, node);
            if (relative != null) {
                String[] segs = ZkPath.split(relative);
                // <entity node>/<sync node>
                if (segs.length == 2 && segs[1].equals(syncNode)) {
                    return true;
                }
            }

            return false;
        }

        return false;
    }

    /**
     * Full scan. For each child of the type node that has a valid UUID after the prefix and cached
     * sync data, it reads the entity as of the sync node's txid and adds a descriptor that is not
     * marked deleted. Bad UUIDs, missing sync data and JSON errors are logged and skip that child;
     * any other exception is logged and ends the scan, returning what was collected so far. The
     * node argument appears only in log messages.
     */
    @Override
    public List<ObjectDescriptor> initialize(String node, LocalCache cache) {
        List<ObjectDescriptor> odl = new LinkedList<>();
        
        String parent = ZkPath.join(root, type);
        L.debug("Initializing {} ...", node);
        
        try{
            CacheChildrenEntry cce = cache.getChildren(parent, 0);
            
            if( cce != null ) {
                // for each children
                for( String child : cce.getChildren() ) {
                    // get the child (id)
                    String id = child.replace(prefix, "");
                    
                    if( id != null ) {
                        // parse uuid
                        UUID uid = null;
                        try {
                            uid = UUID.fromString(id);
                        } catch (IllegalArgumentException ex) {
                            L.error(String.format("Parse path: %s; invalid uuid: %s", node, id));
                            continue;
                        }
                        
                        String entityRoot = ZkPath.join(parent, child);
                        String entitySyncPath = ZkPath.join(entityRoot, syncNode);
                        
                        // read node data
                        CacheDataEntry cde = cache.getData(entitySyncPath, 0);
                        
                        // Children whose sync node has no cached data are skipped without logging.
                        if( cde != null ) {
                            Object o = null;
                            
                            try {
                                // The sync node's txid is the upper bound: a metadata child with a
                                // larger txid makes readEntity return null, and the entity is left
                                // out.
                                o = readEntity(cache, entityRoot, uid, cde.getTxid());
                            } catch (JsonException ex) {
                                L.error("Read entity error.", ex);
                                continue;
                            } 

                            if( o != null ) {
                                odl.add(new ObjectDescriptor(new ObjectId(type, uid), o, false));
                            }
                        }
                    }
                }
                
                // handle parent entity metadata
                if( parentMeta != null ) {
                    // The type node's own data is read only when its children listing exists. A
                    // JSON error or null data is logged and adds nothing. Otherwise the descriptor
                    // uses parentMeta as its type and an empty id.
                    CacheDataEntry cde = cache.getData(parent, 0);
                    
                    if( cde != null ) {
                        Map data = null;

                        try {
                            data = parseJson(parent, cde.getData());
                        } catch (JsonException ex) {
                            L.error("Read entity error.", ex);
                        } 

                        if( data == null ) {
                            L.error("Can't parse data: " + parent);
                        } else {
                            // metadata objects (parent) have the id empty
                            odl.add(new ObjectDescriptor(new ObjectId(parentMeta, ""), data, false));
                        }                        
                    }
                }                
            }
        } catch (Exception ex) {
            L.error("Unexpected error.", ex);
        }
        
        return odl;
    }

    /**
     * Resolves the entity id from a sync-node path the same way accept does; other paths, or an id
     * that is not a UUID (logged), give null. A deletion yields a deleted descriptor with no
     * object. An availability event rereads every metadata child bounded by the txid of the
     * event's data, and gives null if any child is missing, newer or unparseable. A JsonException
     * from parsing is not caught here and propagates.
     */
    @Override
    public ObjectDescriptor notify(CacheEvent e, LocalCache cache) {
        String node = e.getNode();
        String parent = ZkPath.join(root, type);
        // check if this path is under this parent
        String relative = ZkPath.relative(parent, node);
        String id = null;
        String entityRoot = null;
        ObjectDescriptor od = null;
        
        if (relative != null) {
            String[] segs = ZkPath.split(relative);
            // <entity node>/<sync node>
            if (segs.length == 2 && segs[1].equals(syncNode)) {
                String compoundEntityId = segs[0];
                // get the child (id)
                id = compoundEntityId.replace(prefix, "");
                entityRoot = ZkPath.join(parent, compoundEntityId);
            }
        }
        
        if( id != null ) {
            // parse uuid
            UUID uid = null;
            try {
                uid = UUID.fromString(id);
            } catch (IllegalArgumentException ex) {
                L.error(String.format("Parse path: %s; invalid uuid: %s", node, id));
            }
            
            if( uid != null ) {
                if( e instanceof NodeDeletedEvent ) {
                    od = new ObjectDescriptor(new ObjectId(type, uid), null, true);
                } else if( e instanceof NodeAvailableEvent ) {
                    NodeAvailableEvent nae = (NodeAvailableEvent)e;
                    
                    // Get data from cache
                    // build correct pojo model in read
                    Object o = readEntity(cache, entityRoot, uid, nae.getData().getTxid());
                    
                    if( o != null ) {
                        od = new ObjectDescriptor(new ObjectId(type, uid), o, false);
                    }
                    
                }
            }
        }
        
        return od;
    }
    
    /**
     * Builds a map keyed by metadata name, holding the parsed JSON of each child. Each child is
     * read with second argument 0 and, if absent, again with 1. The first child that is missing,
     * has a txid above the bound, or parses to null stops the loop and makes the method return
     * null; for example, bound 10 with a child at txid 12 aborts. An empty childNodes list gives
     * an entity with an empty map.
     */
    private Object readEntity(LocalCache cache, String path, UUID uid, long txid) {
        L.trace("Read entity from: {}", path);
        // pass through all registered metadata
        Map objectData = new HashMap<>();
        boolean abort = false;
        
        for( String child : childNodes ) {
            String absChild = ZkPath.join(path, child);
            // get node data
            CacheDataEntry cde = cache.getData(absChild, 0);

            if( cde == null ) {
                cde = cache.getData(absChild, 1);
            }

            if( cde == null ) {
                L.error("Path not found: {}", absChild);
                abort = true;
                break;
            } else if( cde.getTxid() > txid ) {
                L.error("Path data changed: {}", absChild);
                abort = true;
                break;
            }

            // build a Map object
            Map childData = parseJson(absChild, cde.getData());

            if( childData == null ) {
                L.error("Can't parse data: {}", absChild);
                abort = true;
                break;
            }

            objectData.put(child, childData);
        }

        if( !abort ) {
            L.trace("Entity read from: {}", path);
            return new GenericEntityImpl(uid, objectData, type, adapterFactory);
        }
        
        return null;
    }

    /**
     * Decodes the bytes as UTF-8, parses them as JSON and casts the result to Map; null bytes give
     * null. An encoding failure is rethrown as the unchecked JsonException, the same type callers
     * catch for parse errors.
     */
    public Map parseJson(String path, byte[] data) {
        Map metadata = null;

        if (data != null) {
            try {
                metadata = (Map) JsonParser.parseJson(new StringReader(new String(data, "utf8")));
            } catch (UnsupportedEncodingException ex) {
                throw new JsonException("", ex);
            }
        } else {
            L.debug("null data not parsed!");
        }
        
        return metadata;
    }    
}
