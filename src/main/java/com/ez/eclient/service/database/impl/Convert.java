package com.ez.eclient.service.database.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Static helpers that turn identifier strings into UUIDs and report every bad input as
 * FormatException.
 */
public class Convert
{
  public static final String COPYRIGHT = "\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\u00c2\u00a9 Copyright Acme Software 2003, 2016.\nUS Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with Acme Software.\n\n";

  /** 
   * convert a list of String into a list of UUID's
   *
   * @param list the list of String's converted
   * 
   * @return a list of UUID's, created from original list
   * 
   * @throws NullPointerException if list is <code>null</code>
   * @throws FormatException if a string is <code>null</code> or not a valid identification
   */
  public static List<UUID> toUUID(List<String> list)
  {
    // Sized to the input. A null list throws NullPointerException here, before any element is
    // converted.
    List<UUID> ret =  new ArrayList<UUID>(list.size());
    for (String s : list) ret.add(toUUID(s));
    
    return ret;
  }

  /**
   * create UUID from string
   * 
   * @param s String to be converted
   * 
   * @return converted string
   * 
   * @throws FormatException if string is <code>null</code> or not a valid identification
   */
  public static UUID toUUID(String s)
  {
    // Any failure, such as a null string or a malformed one, is rethrown as FormatException, so
    // callers catch a single type.
    try
    {
      return UUID.fromString(s);
    }
    catch (Exception ex)
    {
      throw new FormatException(ex);
    }
  }
}
