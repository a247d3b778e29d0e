/*
 * Contract letting each configuration key report whether it may be persisted.
 */
package jp.co.galreVia.configuration;

public interface ConfigurationInterface {
  boolean isWritable();    
}
