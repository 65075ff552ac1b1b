package app.chart;

/**
 * Plain holder for one saved chart: labels, save date, title and memo.
 */
public final class ChartRecord {
	public String[] labels;
	public String savedDate;
	public String title;
	public String memo;
}
