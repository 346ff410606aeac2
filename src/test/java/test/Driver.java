/*
 * Runs the program in this process and lets another process work its windows through a line
 * protocol on standard input. Every command but conf runs on the Swing event thread through
 * invokeAndWait, which keeps the command loop in step with the windows. A daemon thread meanwhile
 * answers every option pane, so a modal dialog raised inside a command cannot hold the loop.
 * Windows are found by title among the showing frames, and the last match is taken as the newest.
 */
package test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

/**
 * Test helper: starts the program as a user does (test.Launcher in the working directory) and
 * works its windows from the commands read on standard input, one a line. Answers are printed
 * after "@ "; every dialog is printed as "@ dialog message" and answered OK / Yes.
 */
public class Driver {
    public static void main(String[] args) throws Exception {
        Thread dialogs = new Thread(Driver::answerDialogs);
        dialogs.setDaemon(true);
        dialogs.start();
        // Commands are read only once this call returns.
        Launcher.main(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            // Splits the command word from the rest: "fill  |x" gives fill and " |x", whose first
            // text is a single space.
            String[] w = line.split(" ", 2);
            String arg = w.length > 1 ? w[1] : "";
            switch (w[0]) {
                case "fill": // fill a|b: the text fields of the newest window, in order
                    SwingUtilities.invokeAndWait(() -> {
                        List<JTextComponent> fields = find(newest(), JTextComponent.class);
                        fields.removeIf(f -> !f.isEditable());
                        // Limit -1 keeps empty texts: "a|" gives a and an empty string, which
                        // clears the second field; more texts than fields throws out of
                        // invokeAndWait and ends main.
                        String[] texts = arg.split("\\|", -1);
                        for (int i = 0; i < texts.length; i++) fields.get(i).setText(texts[i]);
                    });
                    break;
                // click, pick and close return once what they start, dialogs included, is done
                case "click": // click Label: a button or menu item of the newest window that has one
                    SwingUtilities.invokeAndWait(() -> {
                        // Frames are searched last to first, and only the first button whose text
                        // equals the label is clicked; if none matches, nothing happens and
                        // nothing is printed.
                        for (int i = frames().size() - 1; i >= 0; i--)
                            for (AbstractButton b : find(frames().get(i), AbstractButton.class))
                                if (arg.equals(b.getText())) {
                                    b.doClick();
                                    return;
                                }
                    });
                    break;
                case "pick": // pick item: chooses it in the list of users
                    SwingUtilities.invokeAndWait(() -> find(newest("menu"), JComboBox.class).get(0).setSelectedItem(arg));
                    break;
                case "close": // close Title: closes the window whose title holds it, as its close box does
                    // WINDOW_CLOSING goes through the window's own close handling, confirmation
                    // dialog included, rather than hiding it directly.
                    SwingUtilities.invokeAndWait(() -> newest(arg).dispatchEvent(new WindowEvent(newest(arg), WindowEvent.WINDOW_CLOSING)));
                    break;
                case "frames":
                    SwingUtilities.invokeAndWait(() -> {
                        List<String> titles = new ArrayList<>();
                        for (Frame f : frames()) titles.add(f.getTitle());
                        // Titles in frame order joined by |, for example "@ frames menu|Chat avec
                        // X".
                        say("frames " + String.join("|", titles));
                    });
                    break;
                case "items":
                    SwingUtilities.invokeAndWait(() -> {
                        JComboBox<?> cb = find(newest("menu"), JComboBox.class).get(0);
                        List<String> items = new ArrayList<>();
                        for (int i = 0; i < cb.getItemCount(); i++) items.add("" + cb.getItemAt(i));
                        say("items " + String.join("|", items));
                    });
                    break;
                case "chat": // the lines of the chat window, "R " aligned right, "L " left
                    SwingUtilities.invokeAndWait(() -> {
                        List<String> lines = new ArrayList<>();
                        List<JTextPane> panes = find(newest("Fenetre Chat"), JTextPane.class);
                        Element root = panes.get(0).getStyledDocument().getDefaultRootElement();
                        for (int i = 0; i < root.getElementCount(); i++) {
                            Element p = root.getElement(i);
                            try {
                                // Each paragraph's text is trimmed; empty paragraphs are skipped,
                                // and the paragraph's alignment picks the R or L prefix.
                                String text = p.getDocument().getText(p.getStartOffset(), p.getEndOffset() - p.getStartOffset()).trim();
                                if (!text.isEmpty())
                                    lines.add((StyleConstants.getAlignment(p.getAttributes()) == StyleConstants.ALIGN_RIGHT ? "R " : "L ") + text);
                            } catch (Exception e) {
                                throw new IllegalStateException(e);
                            }
                        }
                        say("chat " + String.join("|", lines));
                    });
                    break;
                case "conf":
                    say("conf " + App.interfaceRzo + " " + App.portSrc + " " + App.portDest);
                    break;
                default:
                    say("unknown " + line);
            }
        }
        System.exit(0);
    }

    private static void say(String answer) {
        System.out.println("@ " + answer);
        // Flushed at once so the reading process sees each answer as soon as it is made.
        System.out.flush();
    }

    private static void answerDialogs() {
        while (true) {
            try {
                Thread.sleep(100);
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof JDialog && w.isShowing())
                            for (JOptionPane pane : find(w, JOptionPane.class))
                                if (pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
                                    say("dialog " + pane.getMessage());
                                    // YES_OPTION has the same value as OK_OPTION, so this answers
                                    // both kinds; setting the value closes a dialog made by
                                    // JOptionPane.
                                    pane.setValue(JOptionPane.YES_OPTION);
                                }
                });
            } catch (Exception e) {
                // A failed round is printed and the loop keeps going.
                e.printStackTrace();
            }
        }
    }

    private static List<Frame> frames() {
        List<Frame> frames = new ArrayList<>();
        for (Frame f : Frame.getFrames())
            if (f.isShowing()) frames.add(f);
        return frames;
    }

    /**
     * Last showing frame whose title contains title[0], or the last one of all when no title is
     * given; null when none matches.
     */
    private static Frame newest(String... title) {
        Frame found = null;
        for (Frame f : frames())
            if (title.length == 0 || f.getTitle().contains(title[0])) found = f;
        return found;
    }

    private static <T> List<T> find(Component c, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(c)) found.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents()) found.addAll(find(child, type));
        // A menu's items sit in its popup, not among its own components, so they are searched
        // separately.
        if (c instanceof JMenu)
            for (Component child : ((JMenu) c).getMenuComponents()) found.addAll(find(child, type));
        return found;
    }
}
