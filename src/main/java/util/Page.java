/*
 * Finds Selenium elements by logical names held in YAML files. Each name maps to a "type" and a
 * "value", and the lookup is loaded from a page file plus an optional shared common file. An entry
 * in the page file overrides a common one with the same name. Lookups fill "%s" placeholders,
 * build a By, and query IsElementPresent with a timeout of 10 or 0, optionally under a parent
 * element. The maps are filled only by the three-argument constructor, so the no-argument
 * constructor leaves every lookup without data.
 */
package util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.ho.yaml.Yaml;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class Page {
	private String yamlFile;
	private String commonFile;
	/**
	 * Shared lookup helper that receives the driver through setDriver or the constructor.
	 */
	private IsElementPresent isPresent = new IsElementPresent();
	/**
	 * Page locators keyed by logical name; each inner map holds the "type" and "value" keys read
	 * by getLocator.
	 */
	private HashMap<String, HashMap<String, String>> ml;
	/**
	 * Shared locators; stays null when no common file is given.
	 */
	private HashMap<String, HashMap<String, String>> commonMl;
	private HashMap<String, HashMap<String, String>> extendLocator;

	public Page() {
	}
	
	public Page(WebDriver driver,String common,String file) throws NoSuchMethodException{
		this.commonFile=common;
		this.yamlFile=file;
		// The YAML is loaded before the driver is set, so a missing file throws before the helper
		// gets a driver.
		this.getYamlFile();
		this.isPresent.setDriver(driver);
	}
	
	public void setDriver(WebDriver driver){
		isPresent.setDriver(driver);
	}
	
	protected void getYamlFile() throws NoSuchMethodException {
		// ".yaml" is appended to the given path, so "pages/login" reads "pages/login.yaml",
		// resolved against the working directory.
		File f = new File(yamlFile + ".yaml");

		// The common file is read first, so if it is missing the method fails before the page file
		// is opened.
		if (commonFile != null) {
			File cf = new File(commonFile + ".yaml");
			try {
				commonMl = Yaml.loadType(
						new FileInputStream(cf.getAbsolutePath()),
						HashMap.class);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new NoSuchMethodException("缺少" + commonFile + ".yaml文件!");
			}
		}

		try {
			ml = Yaml.loadType(new FileInputStream(f.getAbsolutePath()),
					HashMap.class);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new NoSuchMethodException("缺少" + yamlFile + ".yaml文件!");
		}
	}

	// 依次用参数替换定位值中的 %s 占位符
	private String getLocatorString(String value, String[] params) {
		// Parameters fill placeholders left to right; for example "//div[%s]/a[%s]" with {"2","3"}
		// becomes "//div[2]/a[3]". Extra parameters change nothing, and since replaceFirst takes a
		// replacement pattern, a "$" or "\" in a parameter is treated specially.
		for (String string : params) {
			value = value.replaceFirst("%s", string);
		}
		return value;
	}

	/**
	 * Maps the YAML type name to a By factory; an unrecognised type is printed and null is
	 * returned.
	 */
	private By getBy(String by, String value) {
		By b = null;
		switch (by) {
		case "id":
			b = By.id(value);
			break;
		case "name":
			b = By.name(value);
			break;
		case "xpath":
			b = By.xpath(value);
			break;
		case "className":
			b = By.className(value);
			break;
		case "linkText":
			b = By.linkText(value);
			break;
		case "partialLinkText":
			b = By.partialLinkText(value);
			break;
		case "tagName":
			b = By.tagName(value);
			break;
		case "css":
			b = By.cssSelector(value);
			break;
		default:
			System.out.println("by:" + by + "value:" + value + "识别出错！");
			break;
		}
		return b;
	}

	private WebElement getLocator(String locatorName, String[] params,
			boolean isWait, WebElement el) {
		String by = null;
		String value = null;

		HashMap<String, String> loc = null;

		// If a name is in both files, the page entry wins; if it is only in the common file, that
		// entry is used. If the name is not in the common file, it must be in the page file or
		// NoSuchElementException is thrown.
		if (commonFile != null && commonMl.containsKey(locatorName)) {
			if (ml.containsKey(locatorName)) {
				loc = ml.get(locatorName);
			} else {
				loc = commonMl.get(locatorName);
			}
		} else {
			if (ml.containsKey(locatorName)) {
				loc = ml.get(locatorName);
			} else {
				System.out.println("Locator " + locatorName
						+ " is not exist in " + yamlFile + commonFile);
				throw new NoSuchElementException("Locator " + locatorName
						+ " is not exist in yaml:" + yamlFile + commonFile);
			}
		}
		by = loc.get("type");
		value = loc.get("value");

		// With no parameters the stored value is used as written, including any "%s".
		if (params != null) {
			value = getLocatorString(value, params);
		}

		By b = getBy(by, value);
		WebElement el2 = null;

		// The waiting variants pass 10 and the non-waiting ones pass 0; el is the parent passed by
		// the findBy wrappers, and null otherwise.
		if (isWait) {
			el2 = isPresent.isElementPresent(b, 10, el);
		} else {
			el2 = isPresent.isElementPresent(b, 0, el);
		}

		return el2;
	}

	/**
	 * Resolves the name exactly as getLocator does, but collects every match through
	 * isElementsPresent.
	 */
	private List<WebElement> getLocators(String locatorName, String[] params,
			boolean isWait, WebElement el) {
		String by = null;
		String value = null;

		HashMap<String, String> loc = null;

		if (commonFile != null && commonMl.containsKey(locatorName)) {
			if (ml.containsKey(locatorName)) {
				loc = ml.get(locatorName);
			} else {
				loc = commonMl.get(locatorName);
			}
		} else {
			if (ml.containsKey(locatorName)) {
				loc = ml.get(locatorName);
			} else {
				System.out.println("Locator " + locatorName
						+ " is not exist in " + yamlFile + commonFile);
				throw new NoSuchElementException("Locator " + locatorName
						+ " is not exist in yaml:" + yamlFile + commonFile);
			}
		}
		by = loc.get("type");
		value = loc.get("value");

		if (params != null) {
			value = getLocatorString(value, params);
		}

		By b = getBy(by, value);
		List<WebElement> el2 = null;

		if (isWait) {
			el2 = isPresent.isElementsPresent(b, 10, el);
		} else {
			el2 = isPresent.isElementsPresent(b, 0, el);
		}

		return el2;
	}

	/**
	 * The public wrappers only choose the parameters, the wait flag and the parent for the two
	 * private lookups.
	 */
	public WebElement getElementWait(String locatorName) {
		return getLocator(locatorName, null, true, null);
	}

	public WebElement getElementNoWait(String locatorName) {
		return getLocator(locatorName, null, false, null);
	}

	public WebElement getElementWait(String locatorName, String[] params) {
		return getLocator(locatorName, params, true, null);
	}

	public WebElement getElementNoWait(String locatorName, String[] params) {
		return getLocator(locatorName, params, false, null);
	}

	public List<WebElement> getElementsWait(String locatorName) {
		return getLocators(locatorName, null, true, null);
	}

	public List<WebElement> getElementsNoWait(String locatorName) {
		return getLocators(locatorName, null, false, null);
	}

	public List<WebElement> getElementsWait(String locatorName, String[] params) {
		return getLocators(locatorName, params, true, null);
	}

	public List<WebElement> getElementsNoWait(String locatorName,
			String[] params) {
		return getLocators(locatorName, params, false, null);
	}

	/**
	 * The findBy variants search under a given element and never fill placeholders.
	 */
	public WebElement findByElementWait(String locatorName, WebElement el) {
		return getLocator(locatorName, null, true, el);
	}

	public WebElement findByElementNoWait(String locatorName, WebElement el) {
		return getLocator(locatorName, null, false, el);
	}

	public List<WebElement> findByElementsWait(String locatorName, WebElement el) {
		return getLocators(locatorName, null, true, el);
	}

	public List<WebElement> findByElementsNoWait(String locatorName,
			WebElement el) {
		return getLocators(locatorName, null, false, el);
	}
}
