package com.valtavo.lib.crypto;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import android.util.Base64;

public class PemWriter extends BufferedWriter {
  private char[] buffer = new char[64];

  public PemWriter(Writer writer) {
    super(writer);
    String property = System.getProperty("line.separator");
    if (property != null) {
      property.length();
    }
  }

  private void writeBody(byte[] bytes) throws IOException {
    int index;
    byte[] encode = Base64.encode(bytes, Base64.NO_WRAP);
    for (int offset = 0; offset < encode.length; offset += this.buffer.length) {
      int count = 0;
      for (; count != this.buffer.length && (index = offset + count) < encode.length; count++) {
        this.buffer[count] = (char) encode[index];
      }
      write(this.buffer, 0, count);
      newLine();
    }
  }

  private void writeFooter(String type) throws IOException {
    write("-----END " + type + "-----");
    newLine();
  }

  private void writeHeader(String type) throws IOException {
    write("-----BEGIN " + type + "-----");
    newLine();
  }

  public void writeObject(PemSource pemSource) throws IOException {
    PemObject read = pemSource.read();
    writeHeader(read.getType());
    if (!read.getHeaders().isEmpty()) {
      Iterator<KeyValuePair> it = read.getHeaders().iterator();
      while (it.hasNext()) {
        KeyValuePair next = it.next();
        write(next.getLabel());
        write(": ");
        write(next.getValue());
        newLine();
      }
      newLine();
    }
    writeBody(read.getBody());
    writeFooter(read.getType());
  }
}
