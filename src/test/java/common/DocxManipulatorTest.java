/*
 * Builds a small docx template with Apache POI and runs DocxManipulator.generateAndSendDocx on it
 * through a Bank whose contract file is that template. It then reads the filled copy back and
 * checks the replaced text.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import entity.Bank;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.junit.Test;

import support.Dialogs;

public class DocxManipulatorTest {

    // The filled copy holds payee, date and amount in figures and words, also where Word split a
    // placeholder over runs and inside a table; where no desktop action works, the user is told
    // where the file is.
    @Test
    public void fillsTheBanksTemplateAndTellsWhereTheCheckIs() throws Exception {
        File template = File.createTempFile("template", ".docx");
        try (XWPFDocument d = new XWPFDocument(); FileOutputStream out = new FileOutputStream(template)) {
            d.createParagraph().createRun().setText("Date: {date}");
            XWPFParagraph p = d.createParagraph();
            // Splits the payee placeholder across two runs of one paragraph.
            p.createRun().setText("Pay to {pay");
            p.createRun().setText("ee} the sum of ");
            p.createRun().setText("{amountInWords}");
            // A table cell with the amount placeholder between literal asterisks, which must
            // survive the replacement.
            d.createTable().getRow(0).getCell(0).setText("**{amount}**");
            d.write(out);
        }
        Bank bank = new Bank();
        bank.setContractFile(template.getPath());

        // GregorianCalendar months count from zero, so month 2 is March, which is why the assert
        // expects 03.
        List<String> messages = Dialogs.answer("OK", () -> DocxManipulator.generateAndSendDocx(
                bank, "Acme Supply", 1234.5, new GregorianCalendar(2024, 2, 15).getTime()));

        assertEquals(1, messages.size());
        // The path is taken between the phrase "The check was saved to " and the next " | ": a
        // message reading that phrase, then a.docx | more, yields a.docx.
        File filled = new File(messages.get(0).split("The check was saved to ")[1].split(" \\| ")[0].trim());
        String text;
        try (XWPFDocument d = new XWPFDocument(new FileInputStream(filled))) {
            text = new XWPFWordExtractor(d).getText();
        }
        assertTrue(text, text.contains("Date: 03/15/2024"));
        assertTrue(text, text.contains("Pay to Acme Supply the sum of " + NumberToWordsConverter.convert(1234.5)));
        assertTrue(text, text.contains("**1,234.50**"));
        // No brace left means every placeholder was replaced, the split one included.
        assertFalse(text, text.contains("{"));
    }
}
