/*
 * Loads compiled JasperReports templates from the class path under "report/", fills them with a
 * parameter map and either rows from a Swing table model or the JDBC connection behind a JPA
 * EntityManager, and then shows, opens or prints the result. The public show and print methods
 * each build the parameter map for one template and pass it to one of the private loaders. Those
 * loaders either open a viewer window, export a PDF to the temp directory and open it in the
 * desktop handler, or export plain text and send it to the default printer. Loaders that read from
 * the database begin a transaction only when none is active and roll back only that one. A
 * positive page limit makes a loader refill from the template's "Full" variant when the first fill
 * runs over it.
 */
package common;

import entity.Bank;
import entity.Site;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.SimpleDoc;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.util.JRLoader;
import net.sf.jasperreports.export.XlsReportConfiguration;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Holds only static methods and no fields, so calls share no state. Each call loads its template
 * from the class path again and fills it from scratch.
 */
public class ReportLoader {

    /**
     * Fills with an empty parameter map, so every row comes from the table model. Passing false to
     * viewReport keeps the application running when the viewer window is closed.
     */
    public static void loadReport(String reportFile, TableModel table) throws JRException {
        // The resource path is built from the bare template name, so "Inventory" resolves to
        // "report/Inventory.jasper" on the system class path.
        JasperReport report = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + ".jasper"));
        JasperPrint print = JasperFillManager.fillReport(report, new HashMap(), new JRTableModelDataSource(table));
        JasperViewer.viewReport(print, false);
    }

    /**
     * Most EntityManager-based show methods reach the database loader through this overload.
     */
    private static void loadReport(String reportFile, HashMap hashMap, EntityManager em) throws JRException {
        loadReport(reportFile, hashMap, em, 0);
    }

    private static void loadReport(String reportFile, HashMap hashMap, EntityManager em, int pageLimit) throws JRException {
        // a transaction is opened only to obtain the JDBC connection and is rolled back afterwards
        boolean hasTransaction = false;
        // EntityTransaction.begin throws IllegalStateException when a transaction is already
        // active, so a caller's open transaction is reused rather than begun a second time.
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            hasTransaction = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + ".jasper"));
            // Filling against a Connection lets the template run its own query, and the parameter
            // map supplies the values that query needs.
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, em.unwrap(Connection.class));
            // If the first fill produces more pages than the given limit, the report is filled again
            // from the variant named reportFile + "Full". For example, pageLimit = 2 with a three-page
            // result swaps "ReturnForm" for "ReturnFormFull". A limit of 0 or below never swaps, so
            // the three-argument overload always keeps the base layout.
            if (pageLimit > 0 && jasperPrint.getPages().size() > pageLimit) { //full page layout
                jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + "Full" + ".jasper"));
                // The refill uses the same parameter map and connection, and the first, over-long
                // print is dropped.
                jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, em.unwrap(Connection.class));
            }
            JasperViewer.viewReport(jasperPrint, false);
        } finally {
            // Only a transaction begun here is rolled back, also when the report fails. One the
            // caller already had open is left as it was.
            if (hasTransaction) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * Delegates with a page limit of 0, so the table-model path never switches to the "Full"
     * variant from here.
     */
    public static void loadReport(String reportFile, HashMap hashMap, TableModel table) throws JRException {
        loadReport(reportFile, hashMap, table, 0);
    }

    /**
     * Works like the database loader but reads rows from the table model and needs no transaction.
     */
    public static void loadReport(String reportFile, HashMap hashMap, TableModel table, int pageLimit) throws JRException {
        JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + ".jasper"));
        JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, new JRTableModelDataSource(table));
        if (pageLimit > 0 && jasperPrint.getPages().size() > pageLimit) { //full page layout
            jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + "Full" + ".jasper"));
            // A new JRTableModelDataSource is built for the second fill so that it reads the table
            // from the first row again instead of continuing where the first fill ended.
            jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, new JRTableModelDataSource(table));
        }
        JasperViewer.viewReport(jasperPrint, false);
    }

    /**
     * Rows come from the table model. The report is filled once with no page limit and shown in
     * the viewer.
     */
    public static void loadReport(String reportFile, HashMap hashMap, TableModel table, EntityManager em) throws JRException {
        try {
            EntityManagerFactory f = em.getEntityManagerFactory();
            Map<String, Object> m = f.getProperties();
            String connectString = (String) m.get("javax.persistence.jdbc.url");
        } catch (Exception e) {
        }

        JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + ".jasper"));
        JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, new JRTableModelDataSource(table));
        JasperViewer.viewReport(jasperPrint, false);

        jasperReport.getPropertiesMap().setProperty(XlsReportConfiguration.PROPERTY_DETECT_CELL_TYPE, "true");
        hashMap.put(JRParameter.IS_IGNORE_PAGINATION, jasperReport.isIgnorePagination());
    }

    /**
     * Fills the template from the EntityManager's connection, writes it out as fixed-width text
     * and prints that text to the default printer. Unlike the viewer loaders, it catches
     * JRException, IOException and PrintException and only prints their messages, so callers do
     * not see those failures. A transaction begun here is still rolled back in finally.
     */
    private static void printReportLX300(String reportFile, HashMap hashMap, EntityManager em) {
        boolean hasTransaction = false;
        try {
            if (!em.getTransaction().isActive()) {
                em.getTransaction().begin();
                hasTransaction = true;
            }
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + ".jasper"));
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, em.unwrap(Connection.class));

            // The file gets a unique name such as "temp123.txt" in the default temp directory, so
            // concurrent prints do not overwrite each other.
            File tempFile = File.createTempFile("temp", ".txt");

            JRTextExporter exporter = new JRTextExporter();

            exporter.setParameter(JRTextExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRTextExporterParameter.OUTPUT_FILE, tempFile);
            // The text exporter maps report pixels to characters using these sizes. For example, a
            // page 600 pixels wide at 5 pixels per character gives 120 columns, and a page 900
            // pixels tall at 15 pixels per line gives 60 lines.
            exporter.setParameter(JRTextExporterParameter.CHARACTER_WIDTH, 5f);
            exporter.setParameter(JRTextExporterParameter.CHARACTER_HEIGHT, 15f);

            exporter.exportReport();

            // The temporary text file is printed and then deleted inside printFile, so it must
            // not be used after this call.
            printFile(tempFile);
        } catch (JRException e) {
            // Each failure is only printed here and is not rethrown, so printCheck and
            // showDeliverySlipLX300 return normally even when nothing was printed.
            System.out.println(e.getMessage());
        } catch (IOException e) {
            System.out.println(e.getMessage());
        } catch (PrintException e) {
            System.out.println(e.getMessage());
        } finally {
            if (hasTransaction) {
                em.getTransaction().rollback();
            }
        }

    }

    // sends the file to the default printer and deletes it afterwards
    private static void printFile(File f) throws PrintException, FileNotFoundException {
        // AUTOSENSE leaves it to the print service to detect the document format from the file's
        // bytes.
        DocFlavor flavor = DocFlavor.INPUT_STREAM.AUTOSENSE;
        PrintRequestAttributeSet pras = new HashPrintRequestAttributeSet();
        PrintService service = PrintServiceLookup.lookupDefaultPrintService();
        // With no default printer configured, the lookup returns null, and the PrintException
        // thrown here reaches printReportLX300, which prints its message.
        if (service == null) {
            throw new PrintException("No default printer.");
        }
        DocPrintJob job = service.createPrintJob();
        // Try-with-resources closes the stream once print returns. An IOException from opening or
        // closing the file is wrapped in a PrintException, so callers only handle that one type.
        try (FileInputStream fis = new FileInputStream(f)) {
            Doc doc = new SimpleDoc(fis, flavor, null);
            job.print(doc, pras);
        } catch (IOException e) {
            throw new PrintException(e);
        }
        // The delete is reached only when printing threw nothing, and its boolean result is not
        // checked.
        f.delete();
    }

    /**
     * Follows the same transaction and page-limit rules as the database viewer loader, but writes
     * a PDF and opens it with the desktop's handler. Before filling, it adds SUBREPORT_DIR set to
     * "report/" to the caller's map.
     */
    private static void loadReportAsPDF(String reportFile, HashMap hashMap, EntityManager em, int pageLimit) throws JRException, IOException {
        hashMap.put("SUBREPORT_DIR", "report/");
        boolean hasTransaction = false;
        if (!em.getTransaction().isActive()) {
            em.getTransaction().begin();
            hasTransaction = true;
        }
        try {
            JasperReport jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + ".jasper"));
            JasperPrint jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, em.unwrap(Connection.class));
            if (pageLimit > 0 && jasperPrint.getPages().size() > pageLimit) { //full page layout
                jasperReport = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + reportFile + "Full" + ".jasper"));
                jasperPrint = JasperFillManager.fillReport(jasperReport, hashMap, em.unwrap(Connection.class));
            }
            // The file name depends only on the template, so "PullOutOld" always writes to
            // "PullOutOld.pdf" in the temp directory, and each run replaces the file from the
            // previous run.
            File file = new File(System.getProperty("java.io.tmpdir"), reportFile + ".pdf");
            JasperExportManager.exportReportToPdfFile(jasperPrint, file.getPath());
            // Desktop.browse hands the file URI to the system's default application. On a platform
            // without desktop support, the resulting exception passes through finally after the
            // rollback.
            Desktop.getDesktop().browse(file.toURI());
        } finally {
            if (hasTransaction) {
                em.getTransaction().rollback();
            }
        }
    }

    /**
     * The map key must match the template's parameter name exactly. Any exception, including a
     * runtime one, is shown in a message dialog with no parent window.
     */
    public static void showPurchaseOrder(String purchasingNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("purchasingNo", purchasingNo);
            loadReport("PurchaseOrder", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showSalesInvoice(String withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            // The logo is read from the class path as an image and passed in the "Logo" parameter.
            // If logo.png is missing, ImageIO.read receives null and throws, which is caught below
            // and shown in the dialog.
            hashMap.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
            loadReport("SalesInvoice", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showPullOut(String withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            // Uses the PDF path with a page limit of 1. A two-page result is therefore refilled
            // from "PullOutOldFull". Failures are only printed to standard output.
            loadReportAsPDF("PullOutOld", hashMap, em, 1);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Shows "PullOut_1" in the viewer with no page limit and prints any failure's message to
     * standard output.
     */
    public static void showPullOut_1(String withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            loadReport("PullOut_1", hashMap, em);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Cash and charge invoices take the same key and differ only in the template they load. Both
     * print failures to standard output instead of showing a dialog.
     */
    public static void showCashInvoice(String withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            loadReport("InvoiceCash", hashMap, em);
        } catch (Exception exp) {
            System.out.println(exp.getMessage());
        }
    }

    public static void showChargeInvoice(String withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            loadReport("InvoiceCharge", hashMap, em);
        } catch (Exception exp) {
            System.out.println(exp.getMessage());
        }
    }

    public static void showReturnForm(String returnNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("returnNo", returnNo);
            loadReport("ReturnForm", hashMap, em, 2);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Unlike showAcknowledgementReceipt, this declares its exceptions, so a missing logo or a
     * failed fill reaches the caller.
     */
    public static void showOfficialReceipt(String receiptNo, EntityManager em) throws JRException, IOException {
        HashMap hashMap = new HashMap();
        hashMap.put("receiptNo", receiptNo);
        hashMap.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
        loadReport("OfficialReceipt", hashMap, em);
    }

    public static void showAcknowledgementReceipt(String receiptNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("receiptNo", receiptNo);
            hashMap.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
            loadReport("AcknowledgementReceipt", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Passes an empty map, so the Inventory template gets none of its parameters from this call.
     */
    public static void showInventoryReport(EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            loadReport("Inventory", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * The whole list is passed as a single parameter value under "withdrawalNo". Elements are not
     * added one at a time.
     */
    public static void showDeliverySlip(List withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            loadReport("DeliverySlip", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * The catch here only sees runtime exceptions, because printReportLX300 handles JR, IO and
     * print failures itself.
     */
    public static void showDeliverySlipLX300(List withdrawalNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("withdrawalNo", withdrawalNo);
            printReportLX300("DeliverySlip", hashMap, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * Errors are not caught here and propagate to the caller.
     */
    public static void showChecklist(String receivingNo, EntityManager em) throws IOException, JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("receivingNo", receivingNo);
        loadReport("Checklist", hashMap, em);
    }

    public static void showReceivingReport(String receivingNo, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("receivingNo", receivingNo);
        // The prefix check is case-sensitive. "RR-0012" loads ReceivingReport, while "rr-0012" or
        // any other number loads Voucher. A null number is stored first and then throws
        // NullPointerException here.
        if (receivingNo.startsWith("RR")) {
            loadReport("ReceivingReport", hashMap, em);
        } else {
            loadReport("Voucher", hashMap, em);
        }
    }

    public static void showTransfers(String transferNo, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("transferNo", transferNo);
        loadReport("Transfer", hashMap, em);
    }

    public static void showStatementOfAccount(String statementNo, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("statementNo", statementNo);
        loadReport("StatementOfAccount", hashMap, em);
    }

    /**
     * Both codes are passed as given, including null. Both aging reports use the same two keys.
     */
    public static void showAging(String siteCode, String salesManCode, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("siteCode", siteCode);
        hashMap.put("salesManCode", salesManCode);
        loadReport("Aging", hashMap, em);
    }

    public static void showAgingWithDetails(String siteCode, String salesManCode, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("siteCode", siteCode);
        hashMap.put("salesManCode", salesManCode);
        loadReport("AgingWithDetails", hashMap, em);
    }

    /**
     * The payables variants take only a site code.
     */
    public static void showAgingPayables(String siteCode, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("siteCode", siteCode);
        loadReport("AgingPayables", hashMap, em);
    }

    public static void showAgingWithDetailPayables(String siteCode, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("siteCode", siteCode);
        loadReport("AgingWithDetailPayables", hashMap, em);
    }

    /**
     * The list is stored under "receivingID", and it is passed whole, as with showDeliverySlip.
     */
    public static void showLabel(List list, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("receivingID", list);
        loadReport("Label", hashMap, em);
    }

    public static void showRequest(String requestNo, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("requestNo", requestNo);
        loadReport("Request", hashMap, em);
    }

    /**
     * Only JRException is caught. A runtime failure, such as one from the EntityManager,
     * propagates to the caller.
     */
    public static void showMemo(String memoNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("memoNo", memoNo);
            loadReport("Memo", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showPayment(String paymentNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("paymentNo", paymentNo);
            loadReport("Payment", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showCounter(String counterNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("counterNo", counterNo);
            loadReport("Counter", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showPayslip(String payrollNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("payrollNo", payrollNo);
            hashMap.put("Logo", ImageIO.read(ClassLoader.getSystemResourceAsStream("report/logo.png")));
            loadReport("Payslip", hashMap, em);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
        }
    }

    /**
     * The bank code itself is the template name, so a code "ABC" loads "report/ABC.jasper". This
     * lets each bank have its own check layout. The amount is also passed through
     * NumberToWordsConverter and the result is stored under "amountInWords".
     */
    public static void showCheck(String bankCode, String supplierName, Date date, Double amount, EntityManager em) throws IOException, JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("supplierName", supplierName);
        hashMap.put("date", date);
        hashMap.put("amount", amount);
        hashMap.put("amountInWords", NumberToWordsConverter.convert(amount));
        loadReport(bankCode, hashMap, em);
    }

    /**
     * Fills the fixed "Check" template with the same keys as showCheck and prints it as text.
     * Because printReportLX300 catches JR, IO and print failures, none of those reach the caller.
     */
    public static void printCheck(Date date, String supplierName, Double amount, EntityManager em) {

        HashMap hashMap = new HashMap();
        hashMap.put("supplierName", supplierName);
        hashMap.put("date", date);
        hashMap.put("amount", amount);
        hashMap.put("amountInWords", NumberToWordsConverter.convert(amount));
        printReportLX300("Check", hashMap, em);
    }

    public static void showCheckVoucher(String paymentNo, EntityManager em) throws IOException, JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("paymentNo", paymentNo);
        loadReport("CheckVoucher", hashMap, em);
    }

    public static void showInvoice(String paymentNo, EntityManager em) throws IOException, JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("paymentNo", paymentNo);
        loadReport("Invoice", hashMap, em);
    }

    /**
     * The int bounds are boxed to Integer values under "start" and "end".
     */
    public static void showWinners(String raffleNo, int start, int end, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("raffleNo", raffleNo);
        hashMap.put("start", start);
        hashMap.put("end", end);
        loadReport("Winners", hashMap, em);
    }

    /**
     * This report uses capitalised keys, "StartDate" and "EndDate", while showIncomeStatement uses
     * "startDate" and "endDate". Each key must match its own template.
     */
    public static void showDailySummary(Date startDate, Date endDate, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("StartDate", startDate);
            hashMap.put("EndDate", endDate);
            loadReport("DailySummary", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showYearlySummary(int year, EntityManager em) throws IOException, JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("year", year);
        loadReport("YearlySummary", hashMap, em);
    }

    public static void showCounter(String counterNo, Site activeSite, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("counterNo", counterNo);
            loadReport("Counter", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showPrintStockCard(String itemcode, String site, String area, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("ItemCode", itemcode);
            hashMap.put("SiteCode", site);
            hashMap.put("AreaCode", area);
            loadReport("PrintStockCard", hashMap, em);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * The bank must not be null. Its getters are called before the fill, and the
     * NullPointerException that follows is not caught, because only JRException is.
     */
    public static void showLedger(Bank bank, Date date, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("Bank", bank.getBankCode());
            hashMap.put("BankName", bank.getBankName());
            hashMap.put("AccountNo", bank.getBranch());
            hashMap.put("Date", date);
            loadReport("Ledger", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * The flag is boxed to a Boolean under "showDetail".
     */
    public static void showIncomeStatement(String siteCode, Date startDate, Date endDate, boolean detail, EntityManager em) throws IOException, JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("siteCode", siteCode);
        hashMap.put("startDate", startDate);
        hashMap.put("endDate", endDate);
        hashMap.put("showDetail", detail);
        loadReport("IncomeStatement", hashMap, em);
    }

    /**
     * Loads the "AgingWithDetailsPostdated" template with a date range and the agent and customer
     * filters.
     */
    public static void showPaymentAging(Date dateFrom, Date dateTo, String agent, String customer, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("dateFrom", dateFrom);
            hashMap.put("dateTo", dateTo);
            hashMap.put("agent", agent);
            hashMap.put("customer", customer);
            loadReport("AgingWithDetailsPostdated", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    public static void showCommission(String commissionNo, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("commissionNo", commissionNo);
            loadReport("Commission", hashMap, em);
        } catch (JRException ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Fills DailySales with a date range, site and term. A failure is shown in a message.
     */
    public static void showDailySales(Date fromdate, Date todate, String site, String term, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("StartDate", fromdate);
            hashMap.put("EndDate", todate);
            hashMap.put("Site", site);
            hashMap.put("Term", term);
            loadReport("DailySales", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Uses the same four keys as showDailySales and differs only in the template it loads.
     */
    public static void showMonthlySales(Date fromdate, Date enddate, String site, String term, EntityManager em) {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("StartDate", fromdate);
            hashMap.put("EndDate", enddate);
            hashMap.put("Site", site);
            hashMap.put("Term", term);
            loadReport("MonthlySales", hashMap, em);
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }

    /**
     * Unlike the sales methods, this one uses "FromDate" and "ToDate". A null percent is stored as
     * is.
     */
    public static void showAverageSales(Date fromDate, Date toDate, String area, Integer percent, EntityManager em) throws JRException {
        HashMap hashMap = new HashMap();
        hashMap.put("FromDate", fromDate);
        hashMap.put("ToDate", toDate);
        hashMap.put("AreaCode", area);
        hashMap.put("Percentage", percent);
        loadReport("AverageSalesPerMonth", hashMap, em);
    }

    public static void showNetProfitLoss(Date startDate, Date endDate, EntityManager em) throws IOException, JRException {
        try {
            String companyName = null, address = null;
            // The company name and address come from the logged-in user's site. If the user has no
            // site, a fixed name and an empty address are used instead.
            if (LoginInfo.getUser().getSiteCode() != null) {
                companyName = LoginInfo.getUser().getSiteCode().getCompanyName();
                address = LoginInfo.getUser().getSiteCode().getAddress1();
            } else {
                companyName = "Sample Trading";
                address = "";
            }
            HashMap hashMap = new HashMap();
            hashMap.put("CompanyName", companyName);
            hashMap.put("Address", address);
            hashMap.put("startDate", startDate);
            hashMap.put("endDate", endDate);
            loadReport("ProfitAndLoss_1", hashMap, em);
        } catch (Exception e) {
            throw e;
        }
    }
}
