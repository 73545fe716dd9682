package com.ez.eclient.service;

/**
 * When passed to registerObject, a value becomes the node name under the environment root and,
 * followed by "-", the prefix of each entity node. Renaming one changes which paths are read.
 */
public class EntityType {
    
    public static final String COPYRIGHT =
        "\n\n" +
        "Licensed Materials - Property of Northwind Labs\n" +
        "5737-B16\n" +
        "\u00a9 Copyright Northwind Labs 2003, 2021.\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure\n" +
        "restricted by GSA ADP Schedule Contract with Northwind Labs.\n" +
        "\n";

    /**
     * The monitored entity.
     */
    public static final String TYPE_WORKSPACE = "workspace";

    /**
     * The monitored entity.
     */
    public static final String TYPE_PROJECT = "project";

    /**
     * The monitored entity.
     */
    public static final String TYPE_USER = "user";

    /**
     * The monitored entity.
     */
    public static final String TYPE_GROUP = "group";

    /**
     * The monitored entity.
     */
    public static final String TYPE_SQL_DB = "sqldb";

    /**
     * The monitored entity.
     */
    public static final String TYPE_FILESERVER = "fileservice";
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_SEARCHSERVICE = "searchservice";
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_RESOLUTIONSSERVICE = "resolutionserv";
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_METRICSSERVICE = "metricsserv";
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_CROSSSERVICE = "crossreposervice";
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_MFPROJECTSSERVICE = "mfprojserv";
    
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_WAZIPROXYSERVICE = "waziproxy";
    
    /**
     * The monitored entity.
     */
    public static final String TYPE_CONFIGURATION = "configuration";

}
