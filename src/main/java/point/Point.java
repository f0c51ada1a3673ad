/*
 * Mutable holder for one recorded event: an operation code, an x coordinate, the WebElement
 * involved and a millisecond timestamp. GetOperation reads two of these to label consecutive
 * events.
 */
package point;

import org.openqa.selenium.WebElement;

public class Point {
	private int operation;
	private long xPosition;
	private WebElement we;
	private long millisecond;

	public Point() {
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public long getxPosition() {
		return xPosition;
	}

	public void setxPosition(long xPosition) {
		this.xPosition = xPosition;
	}

	public WebElement getWe() {
		return we;
	}

	public void setWe(WebElement we) {
		this.we = we;
	}

	public long getMillisecond() {
		return millisecond;
	}

	public void setMillisecond(long millisecond) {
		this.millisecond = millisecond;
	}
}
