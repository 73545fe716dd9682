/*
 * Example: prints what each eclient service finds for one environment in a ZooKeeper server.
 * Usage: ServicesExample <zookeeper-connect-string> <environment-id>
 */
import com.ez.eclient.service.configuration.impl.DefaultConfigurationService;
import com.ez.eclient.service.configuration.waziproxy.impl.DefaultWaziProxyService;
import com.ez.eclient.service.database.impl.DefaultDatabaseService;
import com.ez.eclient.service.rsrv.cross.impl.DefaultCrossService;
import com.ez.eclient.service.rsrv.fileservice.impl.DefaultFileServerService;
import com.ez.eclient.service.rsrv.metrics.impl.DefaultMetricsService;
import com.ez.eclient.service.rsrv.mfprojects.impl.DefaultMainframeProjectsService;
import com.ez.eclient.service.rsrv.resolutions.impl.DefaultManualResolutionsService;
import com.ez.eclient.service.rsrv.search.impl.DefaultSearchService;
import com.ez.keeper.client.ZkSessionFactory;

import java.util.UUID;

/**
 * Looks up one environment in a ZooKeeper server through a series of eclient services and prints,
 * as "name: value" lines, what each one reports: database servers, the configuration id, and the
 * endpoints and settings of the remaining services. Every service is built on a session from one
 * shared ZkSessionFactory, then started, queried and stopped with stop(true) before the next one
 * is created, so only one service runs at a time. The configuration id is read first because the
 * wazi proxy service needs it as a constructor argument. Most services take the environment id as
 * a string; the cross and resolutions services take the factory itself and the parsed UUID.
 */
public class ServicesExample {

    public static void main(String[] args) {
        // Any argument count other than two prints the usage line and exits with status 2, so the
        // args[0] and args[1] reads below never run on short input.
        if (args.length != 2) {
            System.err.println("Usage: ServicesExample <zookeeper-connect-string> <environment-id>");
            System.exit(2);
        }
        // A single factory serves every service; each constructor below gets its own getSession()
        // call, except the cross and resolutions services, which receive the factory itself.
        ZkSessionFactory sessions = new ZkSessionFactory(args[0]);
        String env = args[1];
        // UUID.fromString throws IllegalArgumentException when the id is not in UUID form, so
        // malformed input fails here, before any service is started.
        UUID envId = UUID.fromString(env);

        DefaultDatabaseService database = new DefaultDatabaseService(sessions.getSession(), env, null, null);
        database.start();
        // Prints one line for each value in the map from getEntities(), in the map's iteration
        // order; an empty map prints nothing.
        database.getEntities().values().forEach(server -> print("database server", server));
        database.stop(true);

        DefaultConfigurationService configuration = new DefaultConfigurationService(sessions.getSession(), env, null);
        configuration.start();
        // The id is copied out before stop(true), so it can still be printed and passed on after
        // the configuration service has stopped.
        String configurationId = configuration.getConfigurationId();
        configuration.stop(true);
        print("configuration id", configurationId);

        // With no configuration id there is nothing to hand the wazi proxy constructor, so that
        // block is skipped with a message rather than run with null.
        if (configurationId == null) {
            System.out.println("wazi proxy: skipped, no configuration id");
        } else {
            DefaultWaziProxyService wazi = new DefaultWaziProxyService(sessions.getSession(), env, null, configurationId);
            wazi.start();
            print("wazi proxy java call graph", wazi.getJavaCallGraphEndpoint());
            print("wazi proxy hypercube status", wazi.getHypercubeStatusEndpoint());
            print("wazi proxy hypercube load", wazi.getHypercubeLoadEndpoint());
            print("wazi proxy hypercube unload", wazi.getHypercubeUnloadEndpoint());
            print("wazi proxy inventory packages", wazi.getInventoryPackagesEndpoint());
            print("wazi proxy inventory classes", wazi.getInventoryClassesEndpoint());
            print("wazi proxy inventory methods", wazi.getInventoryMethodsEndpoint());
            print("wazi proxy view source", wazi.getViewSourceEndpoint());
            print("wazi proxy usages", wazi.getUsagesEndpoint());
            print("wazi proxy unload interval", wazi.getUnloadInterval());
            wazi.stop(true);
        }

        DefaultFileServerService files = new DefaultFileServerService(sessions.getSession(), env, null);
        files.start();
        print("file service file content", files.getFileContentEndpoint());
        print("file service file extra", files.getFileExtraEndpoint());
        print("file service LAO", files.getLAOEndpoint());
        print("file service LAN", files.getLANEndpoint());
        files.stop(true);

        DefaultSearchService search = new DefaultSearchService(sessions.getSession(), env, null);
        search.start();
        print("search in files", search.getEndpoint());
        search.stop(true);

        DefaultMetricsService metrics = new DefaultMetricsService(sessions.getSession(), env, null);
        metrics.start();
        print("metrics get", metrics.getMetricsGetEndpoint());
        print("metrics put", metrics.getMetricsPutEndpoint());
        print("metrics resources get", metrics.getResourcesGetEndpoint());
        print("metrics resources search by tags", metrics.getResourcesSearchByTagsEndpoint());
        metrics.stop(true);

        // A new random UUID is generated for the third argument on every run, so its value differs
        // each time the example starts.
        DefaultCrossService cross = new DefaultCrossService(sessions, envId, UUID.randomUUID(), null);
        cross.start();
        print("cross make repository", cross.getMakeRepoEndpoint());
        print("cross query result", cross.getQueryResultEndpoint());
        cross.stop(true);

        DefaultMainframeProjectsService projects = new DefaultMainframeProjectsService(sessions.getSession(), env, null);
        projects.start();
        // Each mainframe endpoint is requested with both true and false, and the false form is
        // labelled "(internal)", so both forms appear side by side.
        print("mainframe project list", projects.getProjectListEndpoint(true));
        print("mainframe project list (internal)", projects.getProjectListEndpoint(false));
        print("mainframe upgrade projects", projects.getUpgradeProjectsEndpoint(true));
        print("mainframe upgrade projects (internal)", projects.getUpgradeProjectsEndpoint(false));
        print("mainframe check projects", projects.getCheckProjectsEndpoint(true));
        print("mainframe check projects (internal)", projects.getCheckProjectsEndpoint(false));
        projects.stop(true);

        DefaultManualResolutionsService resolutions = new DefaultManualResolutionsService(sessions, envId, UUID.randomUUID(), null);
        resolutions.start();
        print("resolutions current", resolutions.getCurrentResolutionEndpoint());
        print("resolutions matching", resolutions.getMatchingResolutionEndpoint());
        print("resolutions last", resolutions.getLastResolutionEndpoint());
        print("resolutions applied", resolutions.getAppliedResEndpoint());
        print("resolutions register", resolutions.getRegisterEndpoint());
        print("resolutions delete", resolutions.getDeleteEndpoint());
        print("resolutions reapply", resolutions.getReapplyendpoint());
        print("resolutions files", resolutions.getFilesEndpoint());
        print("resolutions update files", resolutions.getUpdateFilesEndpoint());
        resolutions.stop(true);
    }

    /**
     * String concatenation turns a null value into the text "null", so a missing endpoint is
     * printed instead of causing an exception.
     */
    private static void print(String name, Object value) {
        System.out.println(name + ": " + value);
    }
}
