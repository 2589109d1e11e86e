import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Logs a few records through the handlers that example/logging.properties names.
 */
public class LogExample {

	public static void main(String[] args) {
		Logger logger = Logger.getLogger("example");
		logger.log(Level.INFO, "order {0} shipped to {1}", new Object[] {"A-17", "Boston"});
		logger.fine("below the level: not sent");
		// The exception travels with the record as its thrown value, not as a message parameter.
		logger.log(Level.SEVERE, "order failed", new IllegalStateException("no stock"));
	}
} // class LogExample
