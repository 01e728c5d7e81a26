/*
 * Writes PEM text in order: a BEGIN line naming the type, then any "label: value" header lines and
 * a blank line, then the Base64 body, then an END line. Output is buffered, so callers must flush
 * or close the writer.
 */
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
  }

  private void writeBody(byte[] bytes) throws IOException {
    int index;
    byte[] encoded = Base64.encode(bytes, Base64.NO_WRAP);
    // The body is encoded unwrapped and cut into 64-char lines, so 100 encoded chars give a
    // 64-char line and a 36-char line. An empty body writes no body lines.
    for (int offset = 0; offset < encoded.length; offset += this.buffer.length) {
      int count = 0;
      for (; count != this.buffer.length && (index = offset + count) < encoded.length; count++) {
        this.buffer[count] = (char) encoded[index];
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
    PemObject pemObject = pemSource.read();
    writeHeader(pemObject.getType());
    if (!pemObject.getHeaders().isEmpty()) {
      // Header entries are cast to KeyValuePair, so a list holding any other type throws
      // ClassCastException here.
      Iterator<KeyValuePair> it = pemObject.getHeaders().iterator();
      while (it.hasNext()) {
        KeyValuePair header = it.next();
        write(header.getLabel());
        write(": ");
        write(header.getValue());
        newLine();
      }
      newLine();
    }
    writeBody(pemObject.getBody());
    writeFooter(pemObject.getType());
  }
}
