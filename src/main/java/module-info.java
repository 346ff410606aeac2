/**
 * Declares module chat and the desktop, SQL, JSON, logging and driver modules it requires.
 */
module chat {
	requires java.desktop;
	requires java.sql;
	requires mysql.connector.java;
	requires org.json;
	requires java.logging;
	requires java.base;
}
