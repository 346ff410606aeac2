package test;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: one user running the program in its own process through test.Driver, in a
 * working directory of its own. The user on this host uses the test link's chat0; the peer runs
 * in the network namespace chatpeer, on chat1, with the ports swapped.
 */
public class User implements AutoCloseable {
    public static final String HOST = config("chat0", 25000, 25001, "localhost");
    public static final String PEER = config("chat1", 25001, 25000, "10.77.0.1");
    // a name that no earlier run has used
    public static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    final Process process;
    final StringBuffer output = new StringBuffer();
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    private final PrintWriter in;

    public static String config(String iface, int portSrc, int portDest, String server) {
        return "{\"serveur\": {\"actif\": 1, \"url\": \"http://" + server + ":8080/\", \"port\": 8080},"
                + " \"config\": {\"interface\": \"" + iface + "\", \"portSrc\": " + portSrc + ", \"portDest\": " + portDest + "}}";
    }

    /** Starts the program with that config.json (none if null), in the peer's namespace if asked. */
    public User(String config, boolean peer, String... main) throws IOException {
        Path dir = Files.createTempDirectory("user");
        for (String image : new String[] {"b1.jpg", "background2.jpg", "panda.png"})
            Files.copy(Path.of(image), dir.resolve(image));
        if (config != null) Files.writeString(dir.resolve("config.json"), config);
        List<String> command = new ArrayList<>();
        if (peer) command.addAll(List.of("ip", "netns", "exec", "chatpeer"));
        command.addAll(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                main.length > 0 ? main[0] : "test.Driver"));
        process = new ProcessBuilder(command).directory(dir.toFile()).redirectErrorStream(true).start();
        in = new PrintWriter(process.getOutputStream(), true);
        Thread reader = new Thread(() -> {
            try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = out.readLine()) != null;) {
                    output.append(line).append('\n');
                    if (line.startsWith("@ ")) answers.add(line.substring(2));
                }
            } catch (IOException e) {
                // the process has ended
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    public User send(String command) {
        in.println(command);
        return this;
    }

    /** Waits for the next answer that starts with this text, and returns it. */
    public String expect(String start) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        for (String a; (a = answers.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
            if (a.startsWith(start)) return a;
        return fail("no answer \"" + start + "\"; output:\n" + output);
    }

    /** Asks the same question until its answer holds the text (or lacks it, with a leading '!'). */
    public String until(String question, String text) throws InterruptedException {
        boolean lack = text.startsWith("!");
        String a = "";
        for (int i = 0; i < 50; i++) {
            a = send(question).expect(question);
            if (a.contains(lack ? text.substring(1) : text) != lack) return a;
            Thread.sleep(300);
        }
        return fail("\"" + text + "\" never in " + a + "; output:\n" + output);
    }

    /** Signs up with that login and pseudo, and waits for the menu. */
    public User signUp(String login, String pseudo) throws InterruptedException {
        until("frames", "Fenetre inscription");
        send("fill " + login + "|" + pseudo).send("click Sign Up").expect("dialog Bonjour " + pseudo);
        until("frames", "menu");
        return this;
    }

    /** Signs in with that login, and waits for the menu. */
    public User signIn(String login) throws InterruptedException {
        until("frames", "Fenetre inscription");
        send("click Sign In");
        until("frames", "Fenetre connexion");
        send("fill " + login).send("click Connexion").expect("dialog Bonjour");
        until("frames", "menu");
        return this;
    }

    /** Waits for the end of the process and returns its exit code. */
    public int exit() throws InterruptedException {
        if (!process.waitFor(20, TimeUnit.SECONDS)) fail("still running; output:\n" + output);
        return process.exitValue();
    }

    @Override
    public void close() {
        process.destroyForcibly();
        try {
            process.waitFor(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
