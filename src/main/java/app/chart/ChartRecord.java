package app.chart;

/**
 * Plain holder for one chart: labels, title and the two axis titles.
 */
public final class ChartRecord {
	public String[] labels;
	public String xAxisTitle;
	public String title;
	public String yAxisTitle;
}
