/*
 * Draws the token screen and drives PIN entry, challenge entry, token calculation and display.
 * Digits from keys or a touch keypad fill pinInput and then challengeInput. changeState moves
 * between states, and entering state 4 starts a worker thread whose run computes the token and
 * switches to state 2. run also serves the scroller thread started in the constructor, which
 * repaints every 100 ms while the label scrolls, until stop. Layout is computed lazily in paint
 * and redone whenever the canvas size changes.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import fensanix.HashCodec;
import fensanix.HotpGenerator;
import fensanix.ProgressListener;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OtpCanvas extends Canvas implements ProgressListener, Runnable, CommandListener {
	/**
	 * Filled from /images/0.png upward; layout takes the first image that fits.
	 */
	private Vector images;

	/**
	 * Ordered from largest to smallest; layout walks this order by index.
	 */
	private Vector fonts;

	private boolean layoutDirty;

	private boolean textDirty;

	private Image logo;

	private int logoX;

	private int logoY;

	private Font inputFont;

	private int pinTextY;

	private int pinCenterX;

	private int boxX;

	private int boxY;

	private int boxWidth;

	private int boxHeight;

	private Font labelFont;

	private int labelY;

	private int labelX;

	private int labelWidth;

	private String label = "";

	private boolean scrolling;

	private String otp;

	private StringBuffer challengeInput;

	private StringBuffer pinInput;

	private Command deleteCommand;

	private Command restartCommand;

	private CommandListener listener;

	// 0 challenge entry, 1 PIN entry, 2 OTP shown, 3 progress, 4 calculation started
	private int state;

	private int width;

	private int height;

	private LocaleStrings messages;

	private AccountRecord account;

	private int progress;

	private boolean stopped = false;

	private Keypad keyPad;

	/**
	 * A value of 2 halves the layout height, which leaves the lower half of the screen for the
	 * touch keypad.
	 */
	private int scale = 1;

	private String platform = System.getProperty("microedition.platform");

	private boolean softKeyPadEnabled = false;

	private Thread scroller;

	protected OtpCanvas(Display display, CommandListener listener, boolean softKeys) {
		this.listener = listener;
		messages = LocaleStrings.getInstance();
		int ctype = softKeys ? Command.CANCEL : Command.SCREEN;
		deleteCommand = new Command(messages.getString("Delete"), ctype, 5);
		restartCommand = new Command(messages.getString("Restart"), ctype, 5);

		loadImages(display);

		fonts = new Vector();
		fonts.addElement(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE));
		fonts.addElement(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE));
		fonts.addElement(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
		fonts.addElement(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
		fonts.addElement(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		(scroller = new Thread(this)).start(); // the animation thread
		this.setCommandListener(this);
		String forceKeypadString = this.messages.getString("com.lanlenix.mid.clients.mobileid.midlet.forceSoftwareKeyPad");
		// A missing property comes back as its own key, which counts as false.
		if (forceKeypadString.equals("com.lanlenix.mid.clients.mobileid.midlet.forceSoftwareKeyPad")) {
			forceKeypadString = "false";
		}
		if (this.platform == null) {
			this.platform = "";
		}
		// The touch keypad is enabled by the property or when the platform string names the
		// matched device.
		if (forceKeypadString.equals("true") || this.platform.indexOf("Nokia5800") != -1) {
			scale = 2;
			softKeyPadEnabled = true;
		}
	}

	/**
	 * Progress 0 switches to the progress-bar state before the value is stored.
	 */
	public final void setProgress(int percent) {
		if (percent == 0) {
			changeState(3);
		}
		progress = percent;
		this.repaint();
	}

	/**
	 * Restarts entry: PIN entry for modes 0 and 1, immediate calculation for mode 2.
	 */
	protected final void setAccount(AccountRecord account) {
		this.account = account;
		changeState(1);
	}

	public final AccountRecord getAccount() {
		return account;
	}

	public final void run() {
		if (Thread.currentThread() != scroller) {
			switch (account.getMode()) {
			case 0: {
				String challenge = challengeInput.toString();
				otp = HashCodec.computeToken(account.getSeed(), pinInput.toString(), challenge);
			}
				break;
			case 1: {
				// Example: counter 7 gives challenge "00000007" and leaves 8, which is saved
				// before the token is computed; a failed save still shows the token.
				String challenge = account.nextCounterText();
				try {
					SeedStore.getInstance().updateRecord(account);
				} catch (Exception e) {
					// can't update record, ignore
				}
				otp = HashCodec.computeToken(account.getSeed(), pinInput.toString(), challenge);

			}
				break;
			case 2: {
				// The counter is raised and saved first, but the token uses the value from before
				// the increment, with 6 digits.
				long cnt = account.getCounter();
				account.setCounter(cnt + 1);
				try {
					SeedStore.getInstance().updateRecord(account);
				} catch (Exception e) {
					// can't update record, ignore
				}
				otp = HotpGenerator.generateOtp(account.getSeed(), cnt, 6, false, -1);
			}
				break;
			default: {
				// can't happen
			}
			}
			setLabel(messages.getString("YourOTP"));
			// Restart lets the user return to PIN entry from the shown token.
			this.addCommand(restartCommand);

			this.changeState(2);
			this.repaint();
		} else {
			try {
				while (!stopped) {
					if (scrolling && label != null) {
						this.repaint();
					}
					Thread.sleep(100);
				}
			} catch (InterruptedException ex) {
			}
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		TimeoutWatcher.reset();
		StringBuffer buf = currentInput();
		// Delete removes the last character and drops the command once the buffer is empty; other
		// commands go to the outer listener.
		if (command == deleteCommand && buf != null) {
			if (buf.length() > 0) {
				buf.deleteCharAt(buf.length() - 1);
			}
			if (buf.length() == 0) {
				this.removeCommand(deleteCommand);
			}
			this.repaint();
		} else if (command == restartCommand) {
			this.removeCommand(restartCommand);
			changeState(1);
		} else {
			if (listener != null) {
				listener.commandAction(command, displayable);
			}
		}
	}

	/**
	 * States chain by mode: mode 0 goes PIN, then challenge, then calculation; mode 1 goes PIN,
	 * then calculation; mode 2 goes straight to calculation.
	 */
	private void changeState(int newState) {
		state = newState;
		switch (state) {
		case 1:
			switch (account.getMode()) {
			case 2: {
				changeState(4);
			}
				break;
			default: {
				// A fresh buffer discards any PIN typed earlier.
				pinInput = new StringBuffer();
				setLabel(messages.getString("EnterPIN"));
				this.repaint();
			}
			}
			break;
		case 0:
			challengeInput = new StringBuffer();
			switch (account.getMode()) {
			case 1:
			case 2: {
				changeState(4);
			}
				break;
			default: {
				setLabel(messages.getString("EnterChallenge"));
				this.repaint();
			}
			}
			break;
		case 2: {
			this.repaint();
		}
			break;
		case 3: {
			setLabel(messages.getString("Calculating"));
			this.repaint();
		}
			break;
		case 4: {
			// Each entry into state 4 starts a new calculation thread running run.
			new Thread(this).start();
			this.repaint();
		}
			break;
		default: {
			this.repaint();
		}
		}
	}

	private void loadImages(Display display) {
		images = new Vector();
		int i = 0;
		String path = "/images/";
		// Two-colour monochrome displays load the images from the mono subdirectory.
		if (!display.isColor() && display.numColors() == 2) {
			path += "mono/";
		}
		try {
			// Loading stops at the first missing index, because createImage then throws
			// IOException.
			while (true) {
				images.addElement(Image.createImage(path + i + ".png"));
				i++;
			}
		} catch (IOException e) {
			// no more images
		}
	}

	/**
	 * Picks the first font after minFontIndex wide enough for input, then a label font no taller
	 * than it, then the first image that fits. When no label font fits even in the full leftover
	 * height, it recurses starting one font smaller.
	 */
	private void layout(Graphics g, int minFontIndex) {
		// can't measure width when not painted
		width = this.getWidth();
		height = this.getHeight() / scale;
		Font currentFont;
		inputFont = null;
		labelFont = null;
		logo = null;
		int w = 0;
		int h = 0;
		int i = minFontIndex + 1;
		for (; i < fonts.size() && inputFont == null; i++) {
			currentFont = (Font) fonts.elementAt(i);
			// Input width is the larger of a formatted eight-digit challenge and a six-character
			// PIN mask.
			w = Math.max(currentFont.stringWidth("0000 0000"), currentFont.stringWidth("******"));
			if (w < width - 10) {
				inputFont = currentFont;
				h = inputFont.getHeight();
			}
		}
		if (inputFont == null) {
			// paint catches this, so nothing is drawn.
			throw new RuntimeException("Can not fit into this window...");
		}
		boxWidth = w + 4;
		boxHeight = h + 4;
		boxX = (width - boxWidth) / 2;
		pinCenterX = boxX + boxWidth / 2;
		// The first pass offers the label half of the leftover height; the second pass offers all
		// of it.
		int available = (height - boxHeight) / 2;
		while (labelFont == null) {
			// After the loop, i is the input font's index plus one, so the label font is smaller
			// than the input font and never before index 3.
			for (int fi = Math.max(i, 3); fi < fonts.size() && labelFont == null; fi++) {
				currentFont = (Font) fonts.elementAt(fi);
				if (currentFont.getHeight() < available && currentFont.getHeight() <= h) {
					// note, label font is always <= input font
					labelFont = currentFont;
				}
			}
			if (available == height - boxHeight) {
				if (labelFont == null) {
					// there is no place for picture, label font, input and delimiters =)
					layout(g, i - 1);
				}
			}
			available = height - boxHeight;
		}

		h = labelFont.getHeight();
		for (int ii = 0; ii < images.size() && logo == null; ii++) {
			Image pic = (Image) images.elementAt(ii);
			w = pic.getWidth();
			// The image must fit the width and leave room for the input box and the label.
			if (w < width && pic.getHeight() < height - boxHeight - h) {
				logoX = (width - w) / 2;
				logo = pic;
			}
		}

		// Example: height 200, logo 60, box 24 and label 16 leave 100 free, so logoY is 20, boxY
		// is 105 and labelY is 154.
		int freeSpace = height - (logo != null ? logo.getHeight() : 0) - boxHeight - h;
		logoY = freeSpace / 5;
		boxY = logoY + (logo != null ? logo.getHeight() : 0) + freeSpace / 4;
		pinTextY = boxY + 2;
		labelY = boxY + boxHeight + freeSpace / 4;
		updateLabel();
		layoutDirty = false;
	}

	/**
	 * Recalculate layout for input label.
	 */
	private void updateLabel() {
		labelWidth = labelFont.stringWidth(label);
		// A label wider than the screen starts at the right edge and scrolls.
		if (labelWidth > width) {
			labelX = width;
			scrolling = true;
		} else {
			labelX = (width - labelWidth) / 2;
			scrolling = false;
		}
		textDirty = false;
	}

	public final void paint(Graphics g) {
		try {
			boolean repackKeypad = false;
			g.setColor(0xffffff);
			g.fillRect(0, 0, width, height * scale);
			// The cached size starts at 0, so the first paint always forces a layout.
			if ((this.getWidth() != width) || ((this.getHeight() / scale) != height)) {
				// dimensions changed
				layoutDirty = true;
				textDirty = true;
				repackKeypad = true;
			}
			if (layoutDirty) {
				layout(g, -1);
			}
			if (textDirty) {
				updateLabel();
			}
			if (logo != null) {
				g.drawImage(logo, logoX, logoY, Graphics.TOP | Graphics.LEFT);
			}
			g.setFont(labelFont);
			g.setColor(0xffffff);
			g.fillRect(0, labelY, width, labelFont.getHeight());
			g.setColor(0);
			g.drawString(label, labelX, labelY, Graphics.TOP | Graphics.LEFT);
			if (scrolling) {
				// The label moves 4 px on each paint, about 40 px per second at the scroller's 100
				// ms rate, and wraps once fully off the left edge.
				labelX -= 4;
				if (labelX < -labelWidth) {
					labelX = width;
				}
			}

			// software keyboard
			if (softKeyPadEnabled) {
				if (repackKeypad || this.keyPad == null) {
					// The keypad takes the lower half: it starts at the scaled height and has the
					// same height.
					this.keyPad = new Keypad(0, this.getHeight() / scale, this.getWidth(), this.getHeight() / scale, 0.9);
				}
				keyPad.paint(g);
			}
			// END software keyboard
			String str = null;
			switch (state) {
			case 1: {
				str = maskedPin();
			}
				break;
			case 0: {
				str = formattedChallenge();
			}
				break;
			case 2: {
				str = otp;
			}
				break;
			// During calculation the triggering input stays visible; mode 2 shows nothing.
			case 4: {
				switch (account.getMode()) {
				case 0:
					str = formattedChallenge();
					break;
				case 1:
					str = maskedPin();
					break;
				default:
				}
			}
				break;
			default: {
				// paint nothing
			}
			}
			// paint pin
			g.setColor(0xffffff);
			g.fillRect(boxX, boxY, boxWidth, boxHeight);
			g.setColor(0);
			g.drawRect(boxX, boxY, boxWidth, boxHeight);
			g.setColor(0xffffff);
			// White top-left and grey bottom-right lines give the box a bevelled edge.
			g.drawLine(boxX - 1, boxY + boxHeight, boxX - 1, boxY - 1);
			g.drawLine(boxX - 1, boxY - 1, boxX + boxWidth, boxY - 1);
			g.setColor(0xcccccc);
			g.drawLine(boxX + boxWidth + 1, boxY, boxX + boxWidth + 1, boxY + boxHeight + 1);
			g.drawLine(boxX + boxWidth + 1, boxY + boxHeight + 1, boxX, boxY + boxHeight + 1);
			// paint progress
			if (state == 3) {
				g.setColor(0);
				// Example: a box 100 px wide at 40 percent fills 40 px.
				g.fillRect(boxX, boxY, boxWidth * progress / 100, boxHeight);
				return;
			}
			if (str == null) {
				return;
			}
			if (inputFont == null) {
				return; // can't calc correct bounds
			}
			g.setFont(inputFont);
			g.setColor(0);
			int w = inputFont.stringWidth(str);
			g.drawString(str, pinCenterX - w / 2, pinTextY, Graphics.TOP | Graphics.LEFT);
		} catch (Throwable any) {}
	}

	private String maskedPin() {
		if (pinInput == null) {
			return null;
		}
		// The mask length equals the digits typed, capped at 6 because entry stops there.
		return "******".substring(0, pinInput.length());
	}

	private String formattedChallenge() {
		if (challengeInput == null) {
			return null;
		}
		String str = challengeInput.toString();
		if (str.length() > 4) {
			// Example: "12345678" becomes "1234 5678".
			str = str.substring(0, 4) + " " + str.substring(4);
		}
		return str;
	}

	protected final void pointerPressed(int x, int y) {
		if (keyPad == null) {
			return;
		}
		keyPad.handlePointer(x, y);
		this.repaint();
	}

	protected final void pointerReleased(int x, int y) {
		if (keyPad == null) {
			return;
		}
		// The released point becomes a key code and is handled like a hardware key press.
		int keyCode = keyPad.pressAt(x, y);
		this.keyPressed(keyCode);
		this.repaint();
	}

	protected final void pointerDragged(int x, int y) {
		if (keyPad == null) {
			return;
		}
		keyPad.handlePointer(x, y);
		this.repaint();
	}

	private void setLabel(String newLabel) {
		label = newLabel;
		textDirty = true;
	}

	/**
	 * Returns null in states 2 to 4, so keys and deletes are ignored there.
	 */
	private StringBuffer currentInput() {
		StringBuffer result = null;
		switch (state) {
		case 1:
			result = pinInput;
			break;
		case 0:
			// No break, but default does nothing, so state 0 still returns challengeInput.
			result = challengeInput;
		default:
			// nothing
		}
		return result;
	}

	/**
	 * States other than 0 and 1 count as complete, so keyPressed ignores keys in them.
	 */
	private boolean isInputComplete(StringBuffer buf) {
		boolean result = true;
		switch (state) {
		case 1:
			result = buf.length() == 6;
			break;
		case 0:
			result = buf.length() == 8;
			break;
		default:
			// nothing
		}
		return result;
	}

	protected final void keyPressed(int keyCode) {
		TimeoutWatcher.reset();
		if (state == 2) {
			return;
		}

		StringBuffer buf = currentInput();
		if (buf == null) {
			return;
		}
		if (isInputComplete(buf)) {
			return;
		}
		switch (keyCode) {
		// Both codes mean backspace and go through commandAction, which keeps the delete-command
		// handling in one place.
		case -8:
		case 8: {
			if (buf.length() != 0) {
				commandAction(deleteCommand, this);
			}
			break;
		}
		case KEY_NUM0:
		case KEY_NUM1:
		case KEY_NUM2:
		case KEY_NUM3:
		case KEY_NUM4:
		case KEY_NUM5:
		case KEY_NUM6:
		case KEY_NUM7:
		case KEY_NUM8:
		case KEY_NUM9: {
			if (buf.length() == 0) {
				this.addCommand(deleteCommand);
			}
			// KEY_NUM0 to KEY_NUM9 equal the character codes '0' to '9', so the cast appends the
			// digit.
			buf.append((char) keyCode);
			if (isInputComplete(buf)) {
				this.removeCommand(deleteCommand);
				// A full challenge starts calculation, while a full PIN moves on to challenge
				// entry, which modes 1 and 2 skip.
				switch (state) {
				case 0:
					changeState(4);
					break;
				case 1:
					changeState(0);
					break;
				default:
				}
			}
			break;
		}
		default: {
			// nothing
		}
		}
		this.repaint();
	}

	/**
	 * Ends the scroller loop within one 100 ms sleep.
	 */
	public final void stop() {
		stopped = true;
	}
}
