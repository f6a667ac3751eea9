package form.report;

import common.ReportLoader;

import java.util.Date;

/**
 * Monthly sales: the Daily Sales filters, with the approved sales totalled by month.
 */
public class MonthlySales extends DailySalesNew {

    @Override
    protected void print(Date from, Date to, String site, String term) {
        ReportLoader.showMonthlySales(from, to, site, term, getBaseEntityManager());
    }
}
