/*
 * Named logger contract with trace, debug, info and warn messages, plus error with an exception.
 */
package logging;

public interface Logger {

    void trace(String message);

    void debug(String message);

    void info(String message);

    void warn(String message);

    void error(String message, Exception exception);

    String getName();
}
