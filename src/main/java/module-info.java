module chat {
	requires java.desktop;
	requires java.sql;
	requires mysql.connector.java;
	requires java.json;
	requires java.base;
}
