/*
 * Holds a PEM record: a type label, header entries and raw body bytes. As a PemSource it returns
 * itself from read, so PemWriter can take it directly.
 */
package com.valtavo.lib.crypto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PemObject implements PemSource {
  private static final List EMPTY_HEADERS = Collections.unmodifiableList(new ArrayList());
  private byte[] body;
  private List headers;

  private String type;

  public PemObject(String type, byte[] body) {
    this(type, EMPTY_HEADERS, body);
  }

  public byte[] getBody() {
    return this.body;
  }

  public List getHeaders() {
    return this.headers;
  }

  public String getType() {
    return this.type;
  }

  public PemObject(String type, List list, byte[] body) {
    this.type = type;
    // Stores a read-only view of the caller's list, so later changes to that list still show
    // through.
    this.headers = Collections.unmodifiableList(list);
    this.body = body;
  }

  @Override
  public PemObject read() throws InstallerFipResolver {
    return this;
  }
}
