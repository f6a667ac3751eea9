package common;

import entity.Bank;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Fills a bank's check template (the .docx named by the bank's contract file) and sends the
 * filled copy to the printer, or opens it. The template marks its places with {payee}, {date},
 * {amount} and {amountInWords}, in body paragraphs or table cells.
 */
public class DocxManipulator {

    public static void generateAndSendDocx(Bank bank, String payee, double amount, Date date) {
        if (bank == null || bank.getContractFile() == null) {
            JOptionPane.showMessageDialog(null, "Select a bank with a check template.");
            return;
        }
        String[][] values = {
            {"{payee}", payee == null ? "" : payee},
            {"{date}", date == null ? "" : new SimpleDateFormat("MM/dd/yyyy").format(date)},
            {"{amountInWords}", NumberToWordsConverter.convert(amount)},
            {"{amount}", new DecimalFormat("#,##0.00").format(amount)}};
        File file;
        try (InputStream in = new FileInputStream(bank.getContractFile());
                XWPFDocument document = new XWPFDocument(in)) {
            for (XWPFParagraph paragraph : document.getParagraphs()) {
                fill(paragraph, values);
            }
            for (XWPFTable table : document.getTables()) {
                for (XWPFTableRow row : table.getRows()) {
                    for (XWPFTableCell cell : row.getTableCells()) {
                        for (XWPFParagraph paragraph : cell.getParagraphs()) {
                            fill(paragraph, values);
                        }
                    }
                }
            }
            file = File.createTempFile("check", ".docx");
            try (OutputStream out = new FileOutputStream(file)) {
                document.write(out);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Cannot fill the check template " + bank.getContractFile() + ": " + e.getMessage());
            return;
        }
        send(file);
    }

    // Word may split a placeholder over several runs, so the paragraph's joined text is filled and
    // written back as one run with the first run's formatting.
    private static void fill(XWPFParagraph paragraph, String[][] values) {
        String text = paragraph.getText();
        String filled = text;
        for (String[] value : values) {
            filled = filled.replace(value[0], value[1]);
        }
        List<XWPFRun> runs = new ArrayList<>(paragraph.getRuns());
        if (filled.equals(text) || runs.isEmpty()) {
            return;
        }
        XWPFRun run = paragraph.createRun();
        if (runs.get(0).getCTR().getRPr() != null) {
            run.getCTR().setRPr(runs.get(0).getCTR().getRPr());
        }
        run.setText(filled);
        for (int i = runs.size() - 1; i >= 0; i--) {
            paragraph.removeRun(i);
        }
    }

    // Prints the file, else opens it, where the desktop supports it; otherwise, or when that
    // fails, tells the user where the file is.
    private static void send(File file) {
        try {
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.PRINT)) {
                    desktop.print(file);
                    return;
                }
                if (desktop.isSupported(Desktop.Action.OPEN)) {
                    desktop.open(file);
                    return;
                }
            }
        } catch (Exception e) {
        }
        JOptionPane.showMessageDialog(null, "The check was saved to " + file.getAbsolutePath());
    }
}
