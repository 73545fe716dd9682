/*
 * Runs each client service end to end against an in-process ZooKeeper server. The server, a raw
 * Curator client used to write nodes and a ZkSessionFactory for the services are static, so every
 * test shares them; they are started once before the tests and closed once after. JUnit 4 makes a
 * new instance for each test method, so each test draws a fresh environment UUID and writes only
 * under its own environment path, and entities from one test never reach another. The publish,
 * write and unpublish helpers build the node layout the services read: a metadata node holding
 * JSON, then an ez_sync node. Changes made while a service runs arrive asynchronously, so tests
 * poll for them with waitFor.
 */
package com.ez.eclient.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ez.eclient.service.configuration.impl.DefaultConfigurationService;
import com.ez.eclient.service.configuration.waziproxy.impl.DefaultWaziProxyService;
import com.ez.eclient.service.database.DatabaseServiceListener;
import com.ez.eclient.service.database.impl.Convert;
import com.ez.eclient.service.database.impl.DefaultDatabaseService;
import com.ez.eclient.service.database.impl.FormatException;
import com.ez.eclient.service.rsrv.cross.impl.DefaultCrossService;
import com.ez.eclient.service.rsrv.fileservice.impl.DefaultFileServerService;
import com.ez.eclient.service.rsrv.metrics.impl.DefaultMetricsService;
import com.ez.eclient.service.rsrv.mfprojects.impl.DefaultMainframeProjectsService;
import com.ez.eclient.service.rsrv.resolutions.impl.DefaultManualResolutionsService;
import com.ez.eclient.service.rsrv.search.impl.DefaultSearchService;
import com.ez.keeper.binding.ObjectEvent;
import com.ez.keeper.client.ZkSession;
import com.ez.keeper.client.ZkSessionFactory;
import com.ez.keeper.client.lock.LockState;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.TestingServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Each service against a real ZooKeeper server; every test works in an environment of its own. */
public class ServicesTest {

    /**
     * Shared by all tests; only stopServer closes them, so a test must not close zk or the server
     * itself.
     */
    private static TestingServer server;
    private static CuratorFramework zk;
    private static ZkSessionFactory sessions;

    /**
     * Fresh for each test instance; envPath is the root that publish, write and unpublish build
     * on, and it must match the environment path the services derive from env.
     */
    private final UUID envId = UUID.randomUUID();
    private final String env = envId.toString();
    private final String envPath = "/ez/ad/environment/environment-" + env;

    @BeforeClass
    public static void startServer() throws Exception {
        // The no-argument TestingServer picks a free port and starts at once, so getConnectString
        // is usable on the next line.
        server = new TestingServer();
        // RetryOneTime(100) retries a failed operation once after 100 ms, so a broken connection
        // fails a test quickly instead of stalling it.
        zk = CuratorFrameworkFactory.newClient(server.getConnectString(), new RetryOneTime(100));
        // A Curator client must be started before any create, delete or getChildren call, or those
        // calls fail.
        zk.start();
        sessions = new ZkSessionFactory(server.getConnectString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Closes the client before the server it is connected to.
        zk.close();
        server.close();
    }

    @Test
    public void databaseServiceListsServersAndTellsListeners() throws Exception {
        // An empty under puts the entity straight below the environment, at
        // envPath/sqldb/sqldb-{id}; it is published before start, so getEntities must already hold
        // it when start returns, with no wait.
        UUID first = publish("", "sqldb", "'host':'db1'");
        // The fourth argument maps each entity and its type to the value stored in getEntities;
        // here an entity with id X becomes "sqldb:X".
        DefaultDatabaseService service = new DefaultDatabaseService(sessions.getSession(), env, null,
                (entity, type) -> type + ":" + entity.getId());
        // The listener may be called from a watcher thread while the test thread polls the list,
        // so the list must tolerate concurrent use.
        List<String> heard = new CopyOnWriteArrayList<>();
        service.registerListener(new DatabaseServiceListener() {
            public void databaseServerChanged(ObjectEvent e) { heard.add("changed " + e.getId().getId()); }
            public void databaseServerDeleted(ObjectEvent e) { heard.add("deleted " + e.getId().getId()); }
        });
        service.start();
        assertEquals(Collections.singletonMap(first, "sqldb:" + first), service.getEntities());

        // Published while the service runs, so it only shows up through a change notice; waitFor
        // polls until the listener has heard it.
        UUID second = publish("", "sqldb", "'host':'db2'");
        waitFor(() -> heard.contains("changed " + second));
        assertEquals("sqldb:" + second, service.getEntities().get(second));
        // Deleting the entity's whole subtree is expected to produce a deleted notice and drop it
        // from getEntities.
        unpublish("", "sqldb", second);
        waitFor(() -> heard.contains("deleted " + second));
        assertEquals(Collections.singleton(first), service.getEntities().keySet());
        service.stop(true);

        // With a null mapping function the test expects the raw IGenericEntity, whose data holds
        // the parsed metadata: publish wrote {"id":..., "host":"db1"}, so data.metadata.host reads
        // "db1".
        DefaultDatabaseService plain = new DefaultDatabaseService(sessions.getSession(), env, null, null);
        plain.start();
        IGenericEntity entity = (IGenericEntity) plain.getEntities().get(first);
        assertEquals("db1", ((Map<?, ?>) ((Map<?, ?>) entity.getData()).get("metadata")).get("host"));
        plain.stop(true);
    }

    @Test
    public void configurationServiceGivesTheConfigurationId() throws Exception {
        DefaultConfigurationService service = new DefaultConfigurationService(sessions.getSession(), env, null);
        service.start();
        // No configuration entity exists yet, so the id is expected to be null, not an error.
        assertNull(service.getConfigurationId());
        UUID id = publish("", "configuration", "'name':'c'");
        waitFor(() -> id.toString().equals(service.getConfigurationId()));
        // Checks that reading the id synchronizes on the service object.
        assertReadWaitsForUpdate(service, service::getConfigurationId);
        service.stop(true);
    }

    @Test
    public void waziProxyServiceGivesItsEndpoints() throws Exception {
        String configurationId = UUID.randomUUID().toString();
        publish("/configuration/configuration-" + configurationId + "/common/general/webservice", "waziproxy",
                "'baseUrl':'http://wazi','unloadInterval':30,'endpoints':{'javaGraph':'/graph','hypercubeStatus':'/status',"
                + "'hypercubeLoad':'/load','hypercubeUnload':'/unload','inventoryPackages':'/packages',"
                + "'inventoryClasses':'/classes','inventoryMethods':'/methods','viewSource':'/source','viewUsages':'/usages'}");
        DefaultWaziProxyService service = new DefaultWaziProxyService(sessions.getSession(), env, null, configurationId);
        service.start();
        assertEquals("http://wazi/graph", service.getJavaCallGraphEndpoint());
        assertEquals("http://wazi/status", service.getHypercubeStatusEndpoint());
        assertEquals("http://wazi/load", service.getHypercubeLoadEndpoint());
        assertEquals("http://wazi/unload", service.getHypercubeUnloadEndpoint());
        assertEquals("http://wazi/packages", service.getInventoryPackagesEndpoint());
        assertEquals("http://wazi/classes", service.getInventoryClassesEndpoint());
        assertEquals("http://wazi/methods", service.getInventoryMethodsEndpoint());
        assertEquals("http://wazi/source", service.getViewSourceEndpoint());
        assertEquals("http://wazi/usages", service.getUsagesEndpoint());
        // The numeric unloadInterval 30 is expected back as an Integer.
        assertEquals(Integer.valueOf(30), service.getUnloadInterval());
        assertReadWaitsForUpdate(service, service::getJavaCallGraphEndpoint);
        service.stop(true);

        ZkSession session = sessions.getSession();
        // A blank configuration id is expected to be rejected by the constructor; the session is
        // held in a variable so it can be released, because a failed constructor returns no
        // service to stop.
        assertThrows(IllegalStateException.class, () -> new DefaultWaziProxyService(session, env, null, " "));
        session.release();
    }

    @Test
    public void fileServerServiceGivesItsEndpoints() throws Exception {
        publish("/rsrv", "fileservice", "'fileservice':{'base':'http://files','file':'/file','fas':'/fas','lao':'/lao','lan':'/lan'}");
        DefaultFileServerService service = new DefaultFileServerService(sessions.getSession(), env, null);
        service.start();
        assertEquals("/file", service.getFileContentEndpoint());
        assertEquals("/fas", service.getFileExtraEndpoint());
        assertEquals("/lao", service.getLAOEndpoint());
        assertEquals("/lan", service.getLANEndpoint());
        service.stop(true);
    }

    @Test
    public void searchServiceFollowsServersPublishedAndRemovedWhileRunning() throws Exception {
        DefaultSearchService service = new DefaultSearchService(sessions.getSession(), env, null);
        service.start();
        // With no search server published the endpoint is null.
        assertNull(service.getEndpoint());
        UUID id = publish("/rsrv", "searchservice", "'service':{'addr':'http://search'}");
        waitFor(() -> "http://search".equals(service.getEndpoint()));
        // Removing the only server is expected to bring the endpoint back to null.
        unpublish("/rsrv", "searchservice", id);
        waitFor(() -> service.getEndpoint() == null);
        service.stop(true);
    }

    @Test
    public void metricsServiceGivesItsEndpoints() throws Exception {
        publish("/rsrv", "metricsserv", "'service':{'base':'http://metrics','getMetrics':'/get','putMetrics':'/put',"
                + "'getResrs':'/resources','searchResrs':'/search'}");
        DefaultMetricsService service = new DefaultMetricsService(sessions.getSession(), env, null);
        service.start();
        assertEquals("/get", service.getMetricsGetEndpoint());
        assertEquals("/put", service.getMetricsPutEndpoint());
        assertEquals("/resources", service.getResourcesGetEndpoint());
        assertEquals("/search", service.getResourcesSearchByTagsEndpoint());
        service.stop(true);
    }

    @Test
    public void crossServiceGivesItsEndpoints() throws Exception {
        publish("/rsrv", "crossreposervice",
                "'crossreposervice':{'base':'http://cross','makeDbEndpoint':'/make','getResultEndpoint':'/result'}");
        // This service is built from the factory and UUIDs instead of a session and a string; the
        // second UUID is a new random one.
        DefaultCrossService service = new DefaultCrossService(sessions, envId, UUID.randomUUID(), null);
        service.start();
        assertEquals("/make", service.getMakeRepoEndpoint());
        assertEquals("/result", service.getQueryResultEndpoint());
        service.stop(true);
    }

    @Test
    public void mainframeProjectsServiceGivesPublicOrInternalEndpoints() throws Exception {
        publish("/rsrv", "mfprojserv", "'service':{'base':'http://mf','list':'/list','ilist':'/ilist',"
                + "'upgrade':'/upgrade','iupgrade':'/iupgrade','check':'/check','icheck':'/icheck'}");
        DefaultMainframeProjectsService service = new DefaultMainframeProjectsService(sessions.getSession(), env, null);
        service.start();
        // true picks the public path ('list'), false the internal one ('ilist'); the same holds
        // for upgrade and check.
        assertEquals("/list", service.getProjectListEndpoint(true));
        assertEquals("/ilist", service.getProjectListEndpoint(false));
        assertEquals("/upgrade", service.getUpgradeProjectsEndpoint(true));
        assertEquals("/iupgrade", service.getUpgradeProjectsEndpoint(false));
        assertEquals("/check", service.getCheckProjectsEndpoint(true));
        assertEquals("/icheck", service.getCheckProjectsEndpoint(false));
        service.stop(true);
    }

    @Test
    public void manualResolutionsServiceGivesItsEndpoints() throws Exception {
        publish("/rsrv", "resolutionserv", "'service':{'base':'http://res','current':'/current','matching':'/matching',"
                + "'last':'/last','applied':'/applied','register':'/register','delete':'/delete','reapply':'/reapply',"
                + "'getFiles':'/files','updateFiles':'/update'}");
        DefaultManualResolutionsService service = new DefaultManualResolutionsService(sessions, envId, UUID.randomUUID(), null);
        service.start();
        assertEquals("/current", service.getCurrentResolutionEndpoint());
        assertEquals("/matching", service.getMatchingResolutionEndpoint());
        assertEquals("/last", service.getLastResolutionEndpoint());
        assertEquals("/applied", service.getAppliedResEndpoint());
        assertEquals("/register", service.getRegisterEndpoint());
        assertEquals("/delete", service.getDeleteEndpoint());
        assertEquals("/reapply", service.getReapplyendpoint());
        assertEquals("/files", service.getFilesEndpoint());
        assertEquals("/update", service.getUpdateFilesEndpoint());
        service.stop(true);
    }

    @Test
    public void projectLocksAreSharedOrExclusiveAcrossInstances() throws Exception {
        DefaultManualResolutionsService first = new DefaultManualResolutionsService(sessions, envId, UUID.randomUUID(), null);
        DefaultManualResolutionsService second = new DefaultManualResolutionsService(sessions, envId, UUID.randomUUID(), null);
        UUID project = UUID.randomUUID();
        // first takes the write lock on project p with a wait limit of 5000; the short 200 limits
        // below keep the expected failures quick.
        assertTrue(first.acquireProjectLock("p", project, LockState.Write, 5000));
        assertFalse(second.acquireProjectLock("p", project, LockState.Write, 200));
        // While first holds the write lock, second can take neither a write nor a read lock on the
        // same project.
        assertFalse(second.acquireProjectLock("p", project, LockState.Read, 200));
        assertTrue(first.releaseProjectLock("p", project));
        // Once first has released, the same write lock is free for second.
        assertTrue(second.acquireProjectLock("p", project, LockState.Write, 5000));
        assertTrue(second.releaseProjectLock("p", project));

        UUID shared = UUID.randomUUID();
        // Read locks are shared: both instances hold one on the same project at once.
        assertTrue(first.acquireProjectLock("s", shared, LockState.Read, 5000));
        assertTrue(second.acquireProjectLock("s", shared, LockState.Read, 5000, Collections.singletonMap("user", "second")));
        // The test expects one child node per lock holder under the project's journallock node,
        // here two.
        assertEquals(2, zk.getChildren().forPath(envPath + "/synchro/journallock/project-" + shared).size());

        // Releasing a lock that was never taken is expected to throw.
        assertThrows(RuntimeException.class, () -> first.releaseProjectLock("never", UUID.randomUUID()));
    }

    @Test
    public void defaultServerIsChosenAndReplacedWhenRemoved() throws Exception {
        UUID a = publish("/rsrv", "searchservice", "'service':{'addr':'http://a'}");
        UUID b = publish("/rsrv", "searchservice", "'service':{'addr':'http://b'}");
        DefaultSearchService any = new DefaultSearchService(sessions.getSession(), env, null);
        any.start();
        // With two servers and no default named, either one may be chosen.
        assertTrue(Arrays.asList("http://a", "http://b").contains(any.getEndpoint()));
        any.stop(true);

        // The data of the searchservice type node names the default server by id, here b.
        zk.setData().forPath(envPath + "/rsrv/searchservice", ("{\"default\":\"" + b + "\"}").getBytes(StandardCharsets.UTF_8));
        DefaultSearchService service = new DefaultSearchService(sessions.getSession(), env, null);
        AtomicInteger changes = new AtomicInteger();
        service.registerListener(changes::incrementAndGet);
        service.start();
        // start is expected to report the first choice of server to the listener before it
        // returns, so the count is already 1.
        assertEquals(1, changes.get());
        assertEquals("http://b", service.getEndpoint());
        // Removing the default is expected to fire a second change and fall back to the remaining
        // server, a.
        unpublish("/rsrv", "searchservice", b);
        waitFor(() -> changes.get() == 2);
        assertEquals("http://a", service.getEndpoint());
        service.stop(true);
    }

    @Test
    public void entitiesThatCannotBeReadAreSkipped() throws Exception {
        UUID good = publish("", "sqldb", "'host':'db'");
        // The node name's suffix is not a UUID.
        write(envPath + "/sqldb/sqldb-not-a-uuid", "{\"id\":\"x\"}");
        // A valid UUID name, but the metadata is not JSON.
        write(envPath + "/sqldb/sqldb-" + UUID.randomUUID(), "not json");
        DefaultDatabaseService service = new DefaultDatabaseService(sessions.getSession(), env, null, null);
        service.start();
        // Both unreadable entities are skipped and only the good one is loaded, with no exception
        // from start.
        assertEquals(Collections.singleton(good), service.getEntities().keySet());
        // A second start on a running service is expected to throw, as is stopping one already
        // stopped.
        assertThrows(IllegalStateException.class, service::start);
        service.stop(true);
        assertThrows(IllegalStateException.class, service::stop);
    }

    @Test
    public void convertTurnsStringsIntoUuids() {
        UUID a = UUID.randomUUID();
        UUID b = UUID.randomUUID();
        // Each string is converted in order.
        assertEquals(Arrays.asList(a, b), Convert.toUUID(Arrays.asList(a.toString(), b.toString())));
        // A malformed string is expected to raise FormatException carrying the
        // IllegalArgumentException as its cause.
        FormatException ex = assertThrows(FormatException.class, () -> Convert.toUUID("not-a-uuid"));
        assertTrue(ex.getCause() instanceof IllegalArgumentException);
    }

    /** Publishes an entity at ENV{under}/{type}/{type}-{uuid}: its metadata (the fields and its id), then its sync node. */
    private UUID publish(String under, String type, String fields) throws Exception {
        UUID id = UUID.randomUUID();
        write(envPath + under + "/" + type + "/" + type + "-" + id, "{\"id\":\"" + id + "\"," + fields.replace('\'', '"') + "}");
        return id;
    }

    private void write(String entityPath, String metadata) throws Exception {
        // creatingParentsIfNeeded builds the environment, type and entity nodes on first use;
        // creating a path that already exists throws, so each entity path can be written only
        // once.
        zk.create().creatingParentsIfNeeded().forPath(entityPath + "/metadata", metadata.getBytes(StandardCharsets.UTF_8));
        // No parent creation is needed here because the metadata call above already made the
        // entity node.
        zk.create().forPath(entityPath + "/ez_sync", new byte[0]);
    }

    private void unpublish(String under, String type, UUID id) throws Exception {
        // ZooKeeper will not delete a node that has children, so metadata and ez_sync are removed
        // along with the entity node.
        zk.delete().deletingChildrenIfNeeded().forPath(envPath + under + "/" + type + "/" + type + "-" + id);
    }

    /** While an update holds the service (as its dispatcher does while it changes the servers), a read waits for it. */
    private static void assertReadWaitsForUpdate(Object service, Runnable read) throws InterruptedException {
        // The reader is started while this thread holds the service's monitor; if the getter
        // synchronizes on the service, the reader reaches BLOCKED. If it does not, the reader just
        // finishes and never blocks, and waitFor fails after 10 seconds.
        Thread reader = new Thread(read);
        synchronized (service) {
            reader.start();
            waitFor(() -> reader.getState() == Thread.State.BLOCKED);
        }
        // Leaving the synchronized block frees the reader, and join waits for it to finish.
        reader.join();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // System.nanoTime is monotonic, so a change of the wall clock cannot shorten or stretch
        // the 10-second limit.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            // The condition is checked before the deadline, so a condition that holds on the last
            // poll still passes.
            assertTrue("condition not met in time", System.nanoTime() < deadline);
            // Polling every 20 ms gives at most about 500 checks before the limit.
            Thread.sleep(20);
        }
    }
}
