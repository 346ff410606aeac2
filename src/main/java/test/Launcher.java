/*
 * Delegates startup to App.main, passing the command-line arguments unchanged.
 */
package test;

public class Launcher {
	public static void main(String[] args) {
		App.main(args);
	}

}
