package support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the modal dialogs a test makes the program show: while an action runs, every dialog
 * that opens is answered by pressing the button with the given text (the first button when no
 * button has it), and the messages they showed are returned.
 */
public final class Dialogs {

    private Dialogs() {
    }

    public static List<String> answer(String button, Runnable action) {
        List<String> messages = new ArrayList<>();
        List<Window> answered = new ArrayList<>();
        Map<Window, Integer> polls = new HashMap<>();
        Thread watcher = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing() && !answered.contains(w)) {
                        AbstractButton b = find(((JDialog) w).getContentPane(), button);
                        // A dialog just shown may not have laid out its buttons yet, nor had the shown
                        // event that clears an option pane's answer: look again.
                        int seen = polls.merge(w, 1, Integer::sum);
                        if (seen < 2 || b == null && seen < 20) continue;
                        answered.add(w);
                        synchronized (messages) {
                            messages.add(text((JDialog) w));
                        }
                        SwingUtilities.invokeLater(() -> {
                            if (b != null) b.doClick();
                            else w.dispose();
                        });
                    }
                }
                answered.removeIf(w -> !w.isShowing());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        watcher.setDaemon(true);
        watcher.start();
        try {
            action.run();
        } finally {
            watcher.interrupt();
        }
        synchronized (messages) {
            return messages;
        }
    }

    private static String text(JDialog dialog) {
        StringBuilder sb = new StringBuilder(dialog.getTitle() == null ? "" : dialog.getTitle());
        collect(dialog.getContentPane(), sb);
        return sb.toString();
    }

    private static void collect(Component c, StringBuilder sb) {
        if (c instanceof JOptionPane && ((JOptionPane) c).getMessage() instanceof String) {
            sb.append(" | ").append(((JOptionPane) c).getMessage());
            return; // its labels repeat the message
        }
        if (c instanceof JLabel && ((JLabel) c).getText() != null)
            sb.append(" | ").append(((JLabel) c).getText());
        else if (c instanceof JTextComponent)
            sb.append(" | ").append(((JTextComponent) c).getText());
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, sb);
    }

    private static AbstractButton find(Container c, String text) {
        AbstractButton first = null;
        for (Component child : c.getComponents()) {
            AbstractButton b = null;
            if (child instanceof AbstractButton && child.isShowing()) {
                b = (AbstractButton) child;
                if (text.equals(b.getText())) return b;
            } else if (child instanceof Container) {
                b = find((Container) child, text);
                if (b != null && text.equals(b.getText())) return b;
            }
            if (first == null) first = b;
        }
        return first;
    }
}
