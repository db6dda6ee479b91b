/*
 * Factory contract that supplies a Logger for a given name.
 */
package logging;

public interface ILoggerFactory {
    Logger getLogger(String name);
}
