/*
 * Supplies the PemObject that PemWriter.writeObject serializes.
 */
package com.valtavo.lib.crypto;

public interface PemSource {
  PemObject read() throws InstallerFipResolver;
}
