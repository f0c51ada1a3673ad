/*
 * Builds a fixed-layout Swing window that drives a recording session through the static KeyWords
 * instance. Each button click stores a code in flag and starts a new thread on this object, and
 * run reads flag to pick the action. Only openBrowser starts enabled. Its branch creates the
 * locator and test-case folders, opens the browser, navigates to the URL and then enables
 * startBtn, which enables the other buttons and calls kw.listener. Closing the window kills
 * chromedriver processes and exits.
 */
package record;

import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.openqa.selenium.remote.UnreachableBrowserException;

import util.IniFileOpration;
import util.WriteNum;

public class WebRecord implements ActionListener, Runnable {
	Container con;
	JPanel jPanel = new JPanel();
	JButton openBrowser = new JButton("打开浏览器");
	JButton startBtn = new JButton("开始录制");
	JButton endBtn = new JButton("新建用例序号");
	JButton switchToWindowBtn = new JButton("跳转标签页");
	JButton assertExistBtn = new JButton("验证存在元素");
	JButton assertNotExistBtn = new JButton("验证不存在");
	JButton assertStringBtn = new JButton("验证字符串");
	JButton signBtn = new JButton("新建修改标记");
	JButton waitBtn = new JButton("等待");
	JFrame jf = new JFrame("Selenium录制程序");
	JLabel testCaseNameLabel = new JLabel("测试用例名称:");
	JLabel URLLabel = new JLabel("URL:");
	JLabel waitLabel = new JLabel("秒");
	JTextField testCaseNameText = new JTextField();
	/**
	 * Prefilled from the "url" key of Enviroment.ini in the working directory; run writes the
	 * field back there after each openBrowser attempt.
	 */
	JTextField URLText = new JTextField(
			IniFileOpration.getProperty(System.getProperty("user.dir") + "/Enviroment.ini",
					"url"));
	JTextField waitText = new JTextField();

	/**
	 * Log file in the working directory that receives a timestamped header per opened browser and
	 * the messages of failed attempts.
	 */
	private String filename = System.getProperty("user.dir") + "/log.txt";
	/**
	 * Static, so every thread started from this window works on the same KeyWords instance.
	 */
	public static KeyWords kw = new KeyWords();
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH：mm：ss");
	/**
	 * Action code 1 to 9 set in actionPerformed just before a thread starts; run reads it, and 0
	 * matches no branch.
	 */
	int flag = 0;

	private void createMenu() {
		// With a null layout each component sits at the absolute setBounds values below, so the
		// 420 by 340 frame set in the constructor must hold them.
		jPanel.setLayout(null);
		//按钮位置
		startBtn.setBounds(80, 130, 120, 20);
		endBtn.setBounds(210, 130, 120, 20);
		switchToWindowBtn.setBounds(80, 160, 120, 20);
		assertExistBtn.setBounds(80, 220, 120, 20);
		assertNotExistBtn.setBounds(210, 220, 120, 20);
		assertStringBtn.setBounds(150, 250, 120, 20);
		openBrowser.setBounds(150, 100, 120, 20);
		signBtn.setBounds(210, 160, 120, 20);
		//标签位置
		testCaseNameLabel.setBounds(80, 40, 120, 20);
		testCaseNameText.setBounds(170, 40, 160, 20);
		URLLabel.setBounds(80, 70, 120, 20);
		URLText.setBounds(170, 70, 160, 20);
		waitBtn.setBounds(80, 190, 80, 20);
		waitText.setBounds(190, 190, 100, 20);
		waitLabel.setBounds(310, 190, 30, 20);

		// Only openBrowser and the text fields start usable; run enables startBtn after a browser
		// opens and the rest once recording starts.
		startBtn.setEnabled(false);
		endBtn.setEnabled(false);
		switchToWindowBtn.setEnabled(false);
		assertExistBtn.setEnabled(false);
		assertNotExistBtn.setEnabled(false);
		assertStringBtn.setEnabled(false);
		signBtn.setEnabled(false);
		waitBtn.setEnabled(false);
		jPanel.add(startBtn);
		jPanel.add(endBtn);
		jPanel.add(switchToWindowBtn);
		jPanel.add(assertExistBtn);
		jPanel.add(assertNotExistBtn);
		jPanel.add(assertStringBtn);
		jPanel.add(openBrowser);
		jPanel.add(signBtn);
		jPanel.add(testCaseNameLabel);
		jPanel.add(testCaseNameText);
		jPanel.add(URLLabel);
		jPanel.add(URLText);
		jPanel.add(waitBtn);
		jPanel.add(waitLabel);
		jPanel.add(waitText);

		// Every button shares this one listener, which tells them apart by comparing the event
		// source.
		startBtn.addActionListener(this);
		endBtn.addActionListener(this);
		switchToWindowBtn.addActionListener(this);
		assertExistBtn.addActionListener(this);
		assertNotExistBtn.addActionListener(this);
		assertStringBtn.addActionListener(this);
		openBrowser.addActionListener(this);
		signBtn.addActionListener(this);
		waitBtn.addActionListener(this);

		// Needs con already set; the constructor assigns it before calling this method.
		con.add(jPanel);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			if (e.getSource() == startBtn) {
				flag = 1;
				new Thread(this).start();
			} else if (e.getSource() == endBtn) {
				flag = 2;
				new Thread(this).start();
			} else if (e.getSource() == switchToWindowBtn) {
				flag = 3;
				new Thread(this).start();
			} else if (e.getSource() == assertExistBtn) {
				flag = 4;
				new Thread(this).start();
			} else if (e.getSource() == openBrowser) {
				flag = 5;
				new Thread(this).start();
			} else if (e.getSource() == signBtn) {
				flag = 6;
				new Thread(this).start();
			} else if (e.getSource() == waitBtn) {
				flag = 7;
				new Thread(this).start();
			} else if (e.getSource() == assertNotExistBtn) {
				flag = 8;
				new Thread(this).start();
			} else if (e.getSource() == assertStringBtn) {
				flag = 9;
				new Thread(this).start();
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			JOptionPane.showMessageDialog(null, "出错啦：" + e2);
		}
	}

	@Override
	public void run() {

		// Recording start: startBtn is disabled and the other action buttons enabled. The window
		// is minimized after the user confirms the browser is in front, then kw.listener is
		// called.
		if (flag == 1) {

			startBtn.setEnabled(false);
			endBtn.setEnabled(true);
			switchToWindowBtn.setEnabled(true);
			assertStringBtn.setEnabled(true);
			assertExistBtn.setEnabled(true);
			assertNotExistBtn.setEnabled(true);
			signBtn.setEnabled(true);
			waitBtn.setEnabled(true);
			JOptionPane.showMessageDialog(null, "请将打开的浏览器置于最前再点击确定");
			jf.setExtendedState(Frame.ICONIFIED);
			kw.listener();
		} else if (flag == 2) {
			kw.increaseTestcaseNum();
			JOptionPane.showMessageDialog(null, "开始录制:" + kw.getTestcaseNum());
			jf.setExtendedState(Frame.ICONIFIED);
		} else if (flag == 3) {
			JOptionPane.showMessageDialog(null, "请将打开的浏览器需跳转到的页面置于最前再点击确定");
			jf.setExtendedState(Frame.ICONIFIED);
			kw.switchToWindow();
		} else if (flag == 4) {
			kw.assertNextClick("assertExist");
			JOptionPane.showMessageDialog(null, "请将浏览器置于最前再点击需验证存在的元素");
			jf.setExtendedState(Frame.ICONIFIED);
		} else if (flag == 5) {
			// Flips always-on-top on every openBrowser attempt, successful or not.
			jf.setAlwaysOnTop(!jf.isAlwaysOnTop());
			try {
				//创建目录和文件
				String testCaseName = testCaseNameText.getText();
				String browser = IniFileOpration.getProperty(System.getProperty("user.dir")+"/Enviroment.ini", "browser");
				String url = URLText.getText();
				String locatorPath = System.getProperty("user.dir")+"/locator/";
				String excelPath = System.getProperty("user.dir")+"/测试用例/";
				File locatorFile = new File(locatorPath);
				File excelFile =new File(excelPath);
				// mkdir creates only the last folder, which is enough because the working
				// directory already exists.
				if (!locatorFile.exists()){
					locatorFile.mkdir();
				}
				if (!excelFile.exists()){
					excelFile.mkdir();
				}
				File yamlFile = new File(locatorPath+testCaseName+".yaml");
				File xlsxFile = new File(excelPath+testCaseName+".xlsx");

				// A name whose files exist aborts before any browser opens. For example, "login"
				// checks 测试用例/login.xlsx and locator/login.yaml. The catch below shows the message
				// and re-enables the button.
				if (xlsxFile.exists()){
					throw new FileAlreadyExistsException("该名称Excel文件已存在,请更名后重试!");
				}
				if (yamlFile.exists()){
					throw new FileAlreadyExistsException("该名称yaml文件已存在,请更名后重试!");
				}

				kw.setLogFile(filename);
				kw.setNewFileName(testCaseName);
				// Disabled before the browser opens so it cannot be started twice; each catch
				// below turns it back on.
				openBrowser.setEnabled(false);
				kw.open_browser("", browser, "", "");
				kw.navigate("测试", url);
				startBtn.setEnabled(true);

				try {
					// A dashed header with the current time is appended; a write failure is only
					// printed and leaves the opened browser in place.
					WriteNum.appendNum(filename, "--------------------------------------\n", "UTF-8");
					WriteNum.appendNum(filename, df.format(new Date())+"\n", "UTF-8");
					WriteNum.appendNum(filename, "--------------------------------------\n", "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnreachableBrowserException e) {
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "未打开driver的父子节点bat."+
						"请打开后重试!");
				openBrowser.setEnabled(true);
			}catch (FileAlreadyExistsException e){
				JOptionPane.showMessageDialog(null, e.getMessage());
				openBrowser.setEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					WriteNum.appendNum(filename, e.getMessage(), "UTF-8");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				JOptionPane.showMessageDialog(null, e.getMessage());
				openBrowser.setEnabled(true);
			}
			// Runs after every attempt, whatever its outcome, saving the current URL text for the
			// next launch.
			IniFileOpration.setProperty(System.getProperty("user.dir") + "/Enviroment.ini", "url", URLText.getText());
		} else if (flag == 6) {
			// The number kw.sign() returns is shown in the dialog.
			JOptionPane.showMessageDialog(null, "已标记第" + kw.sign() + "行");

			jf.setExtendedState(Frame.ICONIFIED);
		} else if (flag == 7) {

			// The text of waitText goes to kw.addWait unparsed; the returned number and the same
			// text are shown.
			JOptionPane.showMessageDialog(null, "已在第" + kw.addWait(waitText.getText()) + "行,添加等待:" + waitText.getText() + "秒");

			jf.setExtendedState(Frame.ICONIFIED);

		} else if (flag == 8) {
			kw.assertNextClick("assertNotExist");
			JOptionPane.showMessageDialog(null, "请将浏览器置于最前再点击需验证不存在的元素");
			jf.setExtendedState(Frame.ICONIFIED);
		} else if (flag == 9) {
			String str = JOptionPane.showInputDialog("请输入需验证的字符串");
			// showInputDialog returns null on cancel, so nothing is added; the window is minimized
			// either way.
			if (str != null) {
				JOptionPane.showMessageDialog(null, "已在第" + kw.assertString(str) + "行,添加验证字符串:" + str);
			}
			jf.setExtendedState(Frame.ICONIFIED);
		}

	}

	public WebRecord() throws IOException {
		// The content pane is fetched first because createMenu adds the panel to con.
		this.con = jf.getContentPane();
		createMenu();
		jf.setSize(420, 340);
		jf.setVisible(true);
		jf.setResizable(false);
		jf.addWindowListener(new WindowAdapter() {
			// Force-kills every chromedriver.exe through the Windows cmd TASKKILL command before
			// exiting; if the command cannot start, the error is shown and exit still follows.
			public void windowClosing(WindowEvent e) {
				String shell = "cmd /c TASKKILL /F /IM chromedriver.exe";
				try {
					Runtime.getRuntime().exec(shell);
				} catch (IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(null, "出错啦：" + e1);
				}
				super.windowClosing(e);
				System.exit(0);
			}
		});
	}

	/**
	 * An IOException from the constructor is only printed.
	 */
	public static void main(String[] args) {
		try {
			new WebRecord();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
