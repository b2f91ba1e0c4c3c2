/*
 * Drives a one-time-password client on the Java ME UI. startApp picks the first screen from the
 * number of stored accounts. commandAction then routes commands to the flows for URL and
 * credential entry, manual account entry, switching, editing, deleting and the about page. Shared
 * fields hold the account being edited, its form widgets, the selected list index and the list
 * mode, so a list or form built in one step is read back in the next. Adding a manual account
 * validates the seed on the UI thread, then run() converts it on a new thread and stores the
 * account first. Package-visible static helpers let other classes in the package reach private
 * state and screens.
 */
package com.lanlenix.mid.clients.mobileid.midlet;

import fensanix.HashCodec;
import fensanix.ServerUrl;
import fensanix.TokenProvider;
import fensanix.ProtocolException;
import fensanix.KeyPackageHandler;
import fensanix.ProtocolState;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStoreException;

/**
 * Acts as its own command listener for most screens and as the Runnable that finishes a manual
 * account add.
 */
public class MobileID extends MIDlet implements Runnable,
		CommandListener {

	private Command menuCommand ;

	private Command backCommand ;

	private Command saveCommand ;

	private Command yesCommand ;

	private Command noCommand ;

	private Command okCommand ;

	private Command urlNextCommand ;

	private Command manualCommand ;

	private Command credentialsNextCommand ;

	private Command blankCommand ;

	private Command cancelCommand ;

	private LocaleStrings strings ;

	private OtpCanvas mainCanvas ;

	private List menuList ;

	private List accountList ;

	private Form confirmForm ;

	private AccountRecord account ;

	private Form accountForm ;

	private Form urlForm ;

	private TextField uriField ;

	private TextField userNameField ;

	private TextField passwordField ;

	private TextField nameField ;

	private ChoiceGroup modeGroup ;

	private TextField seedField ;

	/**
	 * Normalized seed text checked by the save branch and consumed by run(): hex digits in mode 2,
	 * otherwise letters and digits of length 20.
	 */
	private String pendingSeed = null ;

	/**
	 * Built at construction and not localized, so it already exists when TimeoutWatcher.start
	 * receives it, before anything else is set up.
	 */
	private Command exitCommand = new Command(
		"Exit", Command.EXIT, 0 ) ;

	/**
	 * Index of the account chosen from accountList; -1 means a new account is being added, which
	 * is what isEditing() tests.
	 */
	private int selectedIndex = -1 ;

	/**
	 * Chooses what a selection in accountList does: 1 switches the active account, 2 edits, 3
	 * deletes.
	 */
	private int listMode ;

	private SeedStore accountStore ;

	private boolean isNokia = false ;

	/**
	 * Which page showUrlForm builds: 1 for the URL field, 2 for user name and password; set from
	 * outside through setInputStep.
	 */
	private int inputStep = 1;

	/**
	 * When true, the second page asks for a one-time password and prefills it from the parsed URL
	 * instead of asking for a password.
	 */
	private boolean otpMode = false;
	
	/**
	 * Recreated together with responder and transport on each URL submission, before the request
	 * thread starts.
	 */
	KeyPackageHandler client;
	
	ProtocolState responder;
	
	TokenProvider transport ;

	protected void startApp() {

		// The inactivity watcher starts before anything that can fail.
		TimeoutWatcher.start ( this, exitCommand );

		TimeoutWatcher.setLimit ( 600 );

		try {
			strings = LocaleStrings.getInstance() ;

			String platform = System.getProperty ( "microedition.platform" ) ;

			// The platform property may be absent, and null then counts as not Nokia. The flag
			// switches some command types to CANCEL and adds explicit select commands to lists.
			isNokia = ((platform != null)  && (platform.startsWith ( "Nokia" )) ) ;

			// Yes, Ok and No are created before the store is opened because the error screens in
			// the catch blocks below need them.
			yesCommand = new Command ( strings.getString (
					"Yes" ), Command.SCREEN, 0 ) ;

			okCommand = new Command ( strings.getString (
					"Ok" ), Command.SCREEN, 0 ) ;

			noCommand = new Command ( strings.getString (
					"No" ),
					isNokia ? Command.CANCEL : Command.SCREEN, 1 ) ;

			accountStore = SeedStore.getInstance() ;

		}
		catch ( RecordStoreException e ) {

			// A store that fails to open gets a Yes/No screen answered through DataResetListener.
			// The method returns here, so mainCanvas stays null.
			Form f = new Form ( LocaleStrings.getInstance().getString (
					"Error" ) ) ;

			f.append ( LocaleStrings.getInstance().getString (
					"ChecksumError" ) ) ;

			f.append ( "(" + e.toString() + ")" ) ;

			f.addCommand ( yesCommand ) ;

			f.addCommand ( noCommand ) ;

			f.setCommandListener ( new DataResetListener ( this ) ) ;

			show ( f, true ) ;
			return ;
		}
		catch ( Throwable t ) {

			// Any other startup failure ends in an error screen whose Ok goes to
			// ExitCommandListener.
			showError ( t.toString() ) ;
			return ;
		}

		mainCanvas = new OtpCanvas ( Display.getDisplay ( this ), this,
			isNokia ) ;

		menuCommand = new Command ( strings.getString (
				"Menu" ), Command.SCREEN, 0 ) ;

		backCommand = new Command ( strings.getString (
				"Back" ), Command.BACK, 5 ) ;

		saveCommand = new Command ( strings.getString (
				"Save" ), Command.SCREEN, 0 ) ;

		urlNextCommand = new Command ( strings.getString (
				"Next" ), ( isNokia ? Command.CANCEL : Command.SCREEN ), 0 ) ;

		manualCommand = new Command ( strings.getString (
				"Manual" ), Command.SCREEN, 0 ) ;

		credentialsNextCommand = new Command ( strings.getString (
				"Next" ), ( isNokia ? Command.CANCEL : Command.SCREEN ), 0 ) ;

		// Empty-labelled command placed on the credentials page beside credentialsNextCommand.
		blankCommand = new Command ( "", Command.SCREEN, 0 ) ;

		// Same label as Back but handled differently: it reopens the URL page instead of the main
		// canvas.
		cancelCommand = new Command ( strings.getString (
				"Back" ), Command.BACK, 5 ) ;

		mainCanvas.addCommand ( menuCommand ) ;

		// The record count picks the first screen: none opens the add flow, one goes straight to
		// its code canvas, and more asks which account to use.
		switch ( accountStore.recordCount() ) {
			case 0 : {

				showAddAccount() ;
				// There is no account to go back to, so the form's Back is swapped for a Cancel
				// that reopens the URL page.
				accountForm.removeCommand ( backCommand ) ;
				accountForm.addCommand ( cancelCommand ) ;

				// Optional application properties preload the manual form; a missing one leaves
				// its field empty.
				String initializationSeed
					= getAppProperty ( "X-Client-Seed" ) ;

				String initializationName
					= getAppProperty ( "X-Client-Name" ) ;

				String initializationMode
					= getAppProperty ( "X-Client-Mode" ) ;

				seedField.setString (
					(initializationSeed == null) ? "" : initializationSeed ) ;

				nameField.setString (
					(initializationName == null) ? "" : initializationName ) ;

				// Mode letters map to choice indices: s to 1 (Synchronized), o to 2 (Hexadecimal),
				// c to 0 (Challenge); other text keeps the default. The form is saved without user
				// input only when a mode property is given.
				if ( initializationMode != null ) {
					if ( initializationMode.toLowerCase().startsWith ( "s" ) )
						modeGroup.setSelectedIndex ( 1, true ) ;
					else if ( initializationMode.toLowerCase().startsWith ( "o" ) )
						modeGroup.setSelectedIndex ( 2, true ) ;
					else if ( initializationMode.toLowerCase().startsWith ( "c" ) )
						modeGroup.setSelectedIndex ( 0, true ) ;

					if ( seedField.getString() != null ) {

						if ( nameField.getString() == null ) {
							nameField.setString ( LocaleStrings.getInstance().
								getString ( "UpgradeName" ) ) ;
						}

						// Saving through the normal handler means the usual name and seed checks
						// still apply, and a bad value ends in an alert.
						commandAction ( saveCommand, accountForm ) ;
					}
				}
				return ;
			}
				
			case 1 : {

				mainCanvas.setAccount ( accountStore.getRecord ( 0 ) ) ;
				show ( mainCanvas, true ) ;
				return ;
			}

			default : {

				// With several accounts the user picks one before any code is shown.
				showChangeAccountList() ;
			}
		}
	}

	/**
	 * Error screen whose Ok goes to ExitCommandListener; okCommand must already exist when this is
	 * called.
	 */
	private void showError ( String error ) {

		Form f = new Form ( LocaleStrings.getInstance().getString (
				"Error" ) ) ;

		f.append ( error ) ;

		f.addCommand ( okCommand ) ;

		f.setCommandListener ( new ExitCommandListener ( this ) ) ;

		show ( f, true ) ;
	}

	protected void destroyApp ( boolean unconditional ) {

		TimeoutWatcher.stop() ;

		// The store is reset only when startup got as far as creating the canvas, which happens
		// only after the store opened.
		if ( mainCanvas != null ) SeedStore.reset() ;

		LocaleStrings.reset() ;

		if ( mainCanvas != null ) mainCanvas.stop() ;

		mainCanvas = null ;

		notifyDestroyed() ;
	}

	/**
	 * Pausing is handled as termination: the app is destroyed, not suspended.
	 */
	protected void pauseApp() {

		destroyApp ( true ) ;
	}

	private void showChangeAccountList() {

		accountList = buildAccountList() ;

		accountList.setTitle ( strings.getString (
				"ChangeAccountTitle" ) ) ;

		// Back is offered only when the canvas already shows an account to return to.
		if ( mainCanvas.getAccount() != null )
			accountList.addCommand ( backCommand ) ;

		accountList.setCommandListener ( this ) ;

		listMode = 1 ;

		show ( accountList, true ) ;
	}

	private void showAddAccount() {

		// -1 marks add mode, so buildAccountForm creates a new record with a seed field. The URL
		// page comes first, and the manual form opens only through Manual.
		selectedIndex = -1 ;
		buildAccountForm() ;
		showUrlForm(null) ;
	}

    private void showAlertWithForm ( String stringTitle, String stringText ) {

    	Alert alert = null ;
        alert = new Alert ( strings.getString(stringTitle),
                   strings.getString(stringText), null, AlertType.WARNING) ;

        alert.setTimeout ( Alert.FOREVER ) ;

        // The alert stays until dismissed, then returns to the account form.
        showAlertOn ( alert, accountForm ) ;
    }

	/**
	 * Deletes in place, and the index advances only when nothing was deleted, so adjacent matches
	 * such as two spaces are both removed.
	 */
	private static void removeChars ( StringBuffer sb, String chars ) {

	 	for ( int i = 0; i < sb.length(); )

	 		if ( chars.indexOf ( sb.charAt( i ) ) != -1 )
				sb.deleteCharAt ( i ) ;

			else i++ ;
	}

	public void commandAction ( Command command,
			Displayable displayable ) {

		// Any command counts as activity and restarts the timeout.
		TimeoutWatcher.reset() ;

		// Commands are matched by identity before displayables. Back on the menu or an account
		// list therefore returns to the canvas instead of counting as a selection, while
		// List.SELECT_COMMAND falls through to the displayable branches.
		if ( command == exitCommand ) {

			destroyApp ( true ) ;
		}
		else if ( command == menuCommand ) {

			menuList = new List ( strings.getString (
					"MenuTitle" ), List.IMPLICIT ) ;

			menuList.setCommandListener ( null ) ;

			if ( isNokia ) menuList.addCommand ( List.SELECT_COMMAND ) ;

			// Single-client mode lists only About and Exit; the selection handler below shifts
			// their indices by 4 to match.
			if ( !isSingleClient() ) {

				menuList.append ( strings.getString (
						"ChangeAccount" ), null ) ;

				menuList.append ( strings.getString (
						"AddAccount" ), null ) ;

				menuList.append ( strings.getString (
						"EditAccount" ), null ) ;
				
				menuList.append ( strings.getString (
                        "DeleteAccount" ), null ) ;
			}

            menuList.append ( strings.getString (
                        "About" ), null ) ;

            menuList.append ( strings.getString (
                        "Exit" ), null ) ;

			menuList.addCommand ( backCommand ) ;

			menuList.setCommandListener ( this ) ;

			show ( menuList, true ) ;
		}
		else if ( command == saveCommand ) {

			// Checks run in order: a non-empty name, a name not used by another record, then the
			// seed, which is checked only when adding.
			if ( nameField.getString().length() == 0 ) {
				
				showAlertWithForm("NameError", "NameEmptyErrorText");
				
				return ;
			}

			// The record being edited is skipped by identity, so keeping its own name is allowed;
			// the comparison is case-sensitive.
			for ( int i = 0; i < accountStore.recordCount(); i++ ) {

				AccountRecord ar = accountStore.getRecord(i ) ;

				if ( (ar != account) && ar.getUserId().equals (
					nameField.getString() ) ) {

					showAlertWithForm ( "NameError", "NameUsedErrorText" ) ;
					return ;
				}
			}

			StringBuffer checkedSeed = null ;

			if ( !isEditing() ) {

				// Mode 2 expects hexadecimal: the text is lowercased and spaces are removed, and
				// the result must be a non-empty, even count of hex digits. For example "0A 1b"
				// becomes "0a1b", which is two bytes.
				if ( modeGroup.getSelectedIndex() == 2 ) {

					checkedSeed = new StringBuffer (
							seedField.getString().toLowerCase() ) ;

					removeChars ( checkedSeed, " " ) ;

					if ( (checkedSeed.length() == 0)
							|| (checkedSeed.length() % 2 == 1)
							|| !containsOnly ( checkedSeed,
								"1234567890abcdef" ) ) {

						// The cleaned text is written back so the user sees what was checked.
						seedField.setString ( checkedSeed.toString() ) ;
						showAlertWithForm ( "SeedError", "InvalidSeedChars" ) ;
						return ;
					}
				}
				else {

					// The other modes expect letters and digits: uppercased, with dashes, spaces
					// and line breaks stripped, and exactly 20 characters.
					checkedSeed = new StringBuffer (
							seedField.getString().toUpperCase() ) ;

					removeChars ( checkedSeed, "- \r\n" ) ;

					if ( !containsOnly ( checkedSeed,
							"ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789" ) ) {

						showAlertWithForm ( "SeedError", "InvalidSeedChars" ) ;
						return ;
					}
					else if ( checkedSeed.length() != 20 ) {

						// On a wrong length the text is cut to at most 20 characters and regrouped
						// with dashes for display. For example, the 12 characters ABCDEFGHIJKL
						// become ABCDE-FGHIJ-KL.
						checkedSeed.setLength ( Math.min ( 20, checkedSeed.length() ) ) ;

						insertDash ( checkedSeed, 5 ) ;
						insertDash ( checkedSeed, 11 ) ;
						insertDash ( checkedSeed, 17 ) ;
						insertDash ( checkedSeed, 23 ) ;

						seedField.setString ( checkedSeed.toString() ) ;

						showAlertWithForm ( "SeedError", "SeedErrorText" ) ;
						return ;
					}
				}
			}

			// Name and mode are copied into the shared record before branching; when editing, the
			// stored seed is kept.
			account.setUserId ( nameField.getString() ) ;
			account.setMode ( modeGroup.getSelectedIndex() ) ;

			if ( isEditing() ) {

				// Edits are written back at once, and the form state is cleared so the next add
				// starts fresh.
				accountStore.updateRecord ( account ) ;
				mainCanvas.setAccount ( account ) ;

				show ( mainCanvas, true ) ;
				accountForm = null ;
				account = null ;
			}
			else {
			
				// Adding continues in run() on a new thread, so the seed is processed outside the
				// command callback.
				pendingSeed = checkedSeed.toString() ;

				new Thread ( this ).start() ;
			}
		}

		else if ( command == urlNextCommand ) {
			
			// The URL is trimmed; a blank entry only raises an alert on the URL page.
			String urlStr = getUrl();
			
			if ( urlStr.length() == 0 || urlStr.equals("") ) {
				
		    	showUrlFormAlert("UrlErrorTitle", "UrlError");        
				
				return ;
			}			
                    
            // Fresh protocol objects are made for each attempt, and the request thread starts only
            // after the indefinite progress form is on screen.
            client = new KeyPackageHandler();
            
            responder = new ProtocolState(); 
            
            transport = new HttpsTransport();
            
            Form form = new Form ( strings.getString (
					"ConnectingTitle" ) );
            
            form.append(new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
            
            show ( form, true ) ;
            
            RequestThread rt = new RequestThread(this, urlStr);
            
            rt.start();
		}
		else if ( command == manualCommand ) {

			// Manual opens the account form built earlier by showAddAccount.
			showAccountForm() ;
		}
		
		else if ( command == credentialsNextCommand ) {

			showCredentials() ;
		}

		else if ( command == backCommand ) {

			show ( mainCanvas, true ) ;
		}

		else if ( command == cancelCommand ) {

			// Cancel is added only on the first-run account form and leads back to the URL page.
			showUrlForm(null) ;
		}

		else if ( displayable == menuList ) {

			// Menu indices 0-3 are the account actions, 4 is About and 5 is Exit. In single-client
			// mode the list holds only About and Exit, so selecting index 1 becomes 5 and exits.
			int index = menuList.getSelectedIndex() ;

			if ( isSingleClient() ) {

				index += 4 ;
			}

			switch ( index ) {
				case 0 : {

					showChangeAccountList() ;
					break ;
				}

				case 1 : {

					showAddAccount() ;
					break ;
				}

				case 2 : {

					// Edit and delete reuse the account list with listMode 2 or 3, so the next
					// selection is routed to the branch below.
					accountList = buildAccountList() ;

					accountList.setTitle ( strings.getString (
							"SelectEditAccountTitle" ) ) ;

					accountList.addCommand ( backCommand ) ;

					accountList.setCommandListener ( this ) ;

					listMode = 2 ;

					show ( accountList, true ) ;
					break ;
				}

				case 3: {

					accountList = buildAccountList() ;

					accountList.setTitle ( strings.getString (
							"SelectDeleteAccountTitle" ) ) ;

					accountList.addCommand ( backCommand ) ;

					accountList.setCommandListener ( this ) ;

					listMode = 3 ;

					show ( accountList, true ) ;
					break ;
				}

				case 4: {

					Form f = new Form ( strings.getString (
							"AboutTitle" ) ) ;

					f.append ( new StringItem ( null,
							this.strings.getString ( "AboutText" ) ) ) ;

					// Release and build values are fixed strings shown as they are.
					f.append ( new StringItem ( strings.getString (
							"Release" ), "4.10.0dev" ) ) ;
					
					f.append ( new StringItem ( strings.getString (
							"Build" ), "6510" ) ) ;


					// Locale and platform lines are added only when a value is known.
					if ( LocaleStrings.getLocale() != null ) {

						f.append ( new StringItem ( strings.getString (
								"Locale" ), LocaleStrings.getLocale() ) ) ;
					}

					if ( System.getProperty ( "microedition.platform" ) != null ) {

						f.append ( new StringItem ( strings.getString (
								"Platform" ),
								System.getProperty ( "microedition.platform" ) ) ) ;
					}

					Display display = Display.getDisplay ( this ) ;

					f.append ( new StringItem ( strings.getString (
							"HasColors" ), strings.getString (
							display.isColor() ? "Yes" : "No" ) ) ) ;

					f.append ( new StringItem ( strings.getString (
							"Colors" ),
							Integer.toString ( display.numColors() ) ) ) ;

					f.addCommand ( backCommand ) ;

					f.setCommandListener ( this ) ;

					show ( f, true ) ;
					break ;
				}

				case 5 : {

					destroyApp ( true ) ;
					break ;
				}
			}
		}
		else if ( displayable == accountList ) {

			// The chosen index is kept in selectedIndex: edit mode loads that record with it, and
			// the delete confirmation reads it again.
			selectedIndex = accountList.getSelectedIndex() ;

			switch ( listMode ) {
				case 1 : {
					
					// Moving the record to the front makes it index 0, the active account.
					// selectedIndex then returns to -1 so later saves count as adds.
					accountStore.moveToFront ( selectedIndex ) ;
					
					mainCanvas.setAccount ( accountStore.getRecord ( 0 ) ) ;
										
					selectedIndex = -1;

					accountList.setTitle ( "" ) ;

					accountList.deleteAll() ;
					
					// Shown without waiting for the canvas to appear.
					show ( mainCanvas, false ) ;
					break ;
				}

				case 2 : {

					// selectedIndex is set here, so the form loads that record and leaves out the
					// seed field.
					buildAccountForm() ;
					showAccountForm() ;
					break ;
				}

				case 3 : {

					AccountRecord selected =
						accountStore.getRecord ( selectedIndex ) ;

					String accountName = selected.getUserId() ;

					confirmForm = new Form ( strings.getString (
							"ConfirmDeleteTitle" ) ) ;

					confirmForm.append ( strings.format (
							"ConfirmDeleteText", accountName ) ) ;

					confirmForm.addCommand ( yesCommand ) ;

					confirmForm.addCommand ( noCommand ) ;

					confirmForm.setCommandListener ( this ) ;

					show ( confirmForm, true ) ;
					break ;
				}
			}
		}
		else if ( (displayable == confirmForm)
				&& (command == yesCommand) ) {

			// The record is fetched before removal so it can be compared with the canvas's account
			// afterwards. If the active account was deleted the user must pick another, and if
			// none remain the add flow starts.
			AccountRecord selected =
				accountStore.getRecord ( selectedIndex ) ;

			accountStore.removeRecord ( selectedIndex ) ;

			if ( accountStore.recordCount() == 0 ) {

				showAddAccount() ;
			}
			else if ( mainCanvas.getAccount() == selected ) {

				showChangeAccountList() ;
			}
			else show ( mainCanvas, true ) ;
		}
		else if ( (displayable == confirmForm)
				&& (command == noCommand) ) {

			show ( mainCanvas, true) ;
		}
	}

	private void showCredentials () {
		
		// Both fields are trimmed and must be non-empty; the message for a missing credential
		// depends on otpMode.
		String userName = (userNameField.getString()==null) ? "" : userNameField.getString().trim();
		
		if (userName.length() == 0 || userName.equals("")) {
			showUrlFormAlert("UserCredentialsTitle", "UserNameError");
			
			return;
		}

		String userCredential = (passwordField.getString()==null) ? "" : passwordField.getString().trim();

		if (userCredential.length() == 0 || userCredential.equals("")) {
			if (otpMode)
				showUrlFormAlert("UserCredentialsTitle", "UserOTPError");
			else
				showUrlFormAlert("UserCredentialsTitle", "UserPasswordError");
			
			return;
		}
		
        // Authentication runs on its own thread behind an indefinite progress form.
        Form form = new Form ( strings.getString (
				"AuthenticatingTitle" ) );
        
        form.append(new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
        
        show ( form, true ) ;
        
        AuthenticationThread authThread = new AuthenticationThread(this, userName, userCredential);
        
        authThread.start();
	}

	/**
	 * Returns true when every character is in set. An empty buffer passes, so callers check the
	 * length separately.
	 */
	private static boolean containsOnly ( StringBuffer sb, String set ) {

		for ( int i = 0; i < sb.length(); i++ )

			if ( set.indexOf ( sb.charAt( i ) ) == -1 )
				return false ;

		return true ;
	}

	public void run() {

		// The menu command is removed from the canvas while the seed is processed and added back
		// once the account is stored.
		mainCanvas.removeCommand ( menuCommand ) ;

		mainCanvas.setProgress ( 0 ) ;

		show ( mainCanvas, true ) ;

		switch ( account.getMode() ) {

			// challenge and synchronized modes: seed is derived from the text code
			case 0 :
			case 1 : {

				// The canvas is passed to derive as its progress listener, which is why the progress
				// is reset to 0 above.
				account.setSeed ( HashCodec.deriveKey (
						pendingSeed, mainCanvas ) ) ;

				break ;
			}

			// hexadecimal seed
			case 2 : {

				// Each byte comes from the two hex characters at 2i and 2i+1; for example "0a1b"
				// gives 0x0A then 0x1B. The save checks guarantee an even length and hex digits
				// only.
				byte[] binarySeed = new byte[pendingSeed.length() / 2] ;

				for ( int i = 0; i < binarySeed.length; i++ )

					binarySeed[i] = (byte) Integer.parseInt (
							pendingSeed.substring ( i << 1,
							(i << 1) + 2 ), 16 ) ;

				account.setSeed ( binarySeed ) ;

				break ;
			}
		}

		// The new account is stored first, so it becomes the active one; a failed write is shown.
		try {

			accountStore.insertFirst ( account ) ;
		}
		catch ( RuntimeException e ) {

			showError ( e.toString() ) ;
			return ;
		}
		mainCanvas.setAccount ( account ) ;
		mainCanvas.addCommand ( menuCommand ) ;
		// Clearing the shared form state lets the next add build a new record.
		accountForm = null ;
		account = null ;
	}

	private static void insertDash ( StringBuffer sb, int idx ) {

		// Inserts only when idx falls inside the text, so short seeds get fewer dashes.
		if ( sb.length() > idx )
			sb.insert ( idx, '-' ) ;
	}

	private void show ( Displayable displayable, boolean delay ) {

		// The inactivity limit is 120 for the code canvas and 600 for every other screen, and it
		// is set before switching.
		TimeoutWatcher.setLimit ( (displayable == mainCanvas) ? 120 : 600 ) ;

		Display display = Display.getDisplay ( this ) ;

		display.setCurrent ( displayable ) ;

		// With delay, waits until the canvas reports itself shown, polling every 50 ms for at most
		// 20 tries (about one second). It then repaints whether or not the canvas appeared.
		if ( (displayable == mainCanvas) && delay ) {

			OtpCanvas canvas = mainCanvas ;

			try {

				int wait = 0 ;

				while ( !canvas.isShown() ) {

					Thread.sleep ( 50 ) ;
					if ( ++wait >= 20 ) break ;
				}

				canvas.repaint() ;
			}
			catch ( InterruptedException ie ) {

				// interrupted while waiting: leave without repainting
			}
		}
	}

	private void showAlertOn ( Alert alert, Displayable displayable ) {

		Display display = Display.getDisplay ( this ) ;

		display.setCurrent ( alert, displayable ) ;
	}

	private List buildAccountList() {

		// Entries follow store order, so a list index equals the record index used by getRecord,
		// moveToFront and removeRecord.
		List list = new List ( "", List.IMPLICIT ) ;

		list.setCommandListener ( null ) ;

		// Nokia devices get an explicit select command on implicit lists.
		if ( isNokia ) list.addCommand ( List.SELECT_COMMAND ) ;

		int count = accountStore.recordCount() ;

		for ( int i = 0; i < count; i++ ) {

			list.append ( accountStore.getRecord ( i
					).getUserId(), null ) ;
		}

		return list ;
	}

	private boolean isSingleClient() {

		// Read from the application properties on every call; only "true" (in any case) or "1"
		// count as single-client.
		String singleClientProperty
			= getAppProperty ( "X-Client-Single" ) ;

		if ( singleClientProperty == null )
			return false ;

		singleClientProperty = singleClientProperty.toLowerCase() ;

		return singleClientProperty.equals ( "true" )
			|| singleClientProperty.equals ( "1" ) ;
	}

	private boolean isEditing() {

		return (selectedIndex != -1) ;
	}

	private void showAccountForm() {

		show ( accountForm, true );
	}

	private void buildAccountForm() {

		// Title, record and fields all depend on isEditing(), so selectedIndex must be set before
		// this call.
		accountForm = new Form ( "" ) ;

		accountForm.setTitle ( isEditing() ? strings.getString (
				"EditAccountTitle" ) : strings.getString (
				"AddAccountTitle" ) ) ;

		account = isEditing() ? accountStore.getRecord ( selectedIndex
			) : new AccountRecord() ;

		nameField = new TextField ( strings.
			getString ( "AccountName" ), account.getUserId(), 128,
			TextField.ANY ) ;

		accountForm.append ( nameField ) ;

		modeGroup = new ChoiceGroup ( strings.getString (
			"Mode" ), ChoiceGroup.EXCLUSIVE,
			new String[] { strings.getString ( "Challenge" ),
			strings.getString ( "Synchronized" ),
			strings.getString ( "Hexadecimal" ) }, null ) ;

		// The record's mode selects the choice, so it must be 0, 1 or 2.
		modeGroup.setSelectedIndex ( account.getMode(), true ) ;

		accountForm.append ( modeGroup ) ;

		// The seed can only be entered when adding; an edit changes only the name and mode.
		if ( !isEditing() ) {

			seedField = new TextField ( strings.
				getString ( "Seed" ), null, 255, TextField.ANY ) ;

			accountForm.append ( seedField ) ;
		}

		accountForm.addCommand ( saveCommand ) ;

		accountForm.addCommand ( backCommand ) ;

		accountForm.setCommandListener ( this ) ;
	}

	private void showUrlForm(String extUrl) {

		String userNamePw = "";
		String passwordPw = "";
		String url = "";
		
		// A non-null URL is parsed for a user name and an account value that prefill the
		// credential page. If parsing throws, nothing is prefilled and the URL is dropped.
		if (extUrl != null) {
		  try {
			  ServerUrl urlParser = new ServerUrl(extUrl);
			  if (urlParser.getUser() != null) {
				  userNamePw = urlParser.getUser();
			  }
			  if (urlParser.getAccount() != null) {
				  passwordPw = urlParser.getAccount();
			  }
			  url = extUrl;
		  } catch (ProtocolException e) {
			  url = "" ;
		  }
		}
					
		urlForm = new Form ( "" ) ;

		urlForm.setTitle ( strings.getString (
				"AddAccountTitle" ) ) ;
		
		switch ( inputStep ) {
		
		case 1: {
			
			// Makes sure a record exists even when this flow is entered without buildAccountForm.
			if ( account == null )
				account = new AccountRecord() ;		

			// A first visit shows the passed URL; later visits carry over the old field's text, so
			// a passed URL shows up here only after clearUriField.
			if (uriField == null) {
				uriField = new TextField (
					strings.getString ( "EnterURI" ), url, 255,
						TextField.URL );
			}
			else {
				uriField = new TextField (
						strings.getString ( "EnterURI" ), getUrl(), 255,
							TextField.URL );
			}
		
			urlForm.append ( uriField );
			
			urlForm.addCommand ( manualCommand ) ;

			urlForm.addCommand ( urlNextCommand ) ;

			urlForm.setCommandListener ( this ) ;

			show ( urlForm, true ) ;
		} 
		break ;
		
		case 2: {		

			userNameField = new TextField (
				strings.getString ( "EnterUserName" ), userNamePw, 255,
					TextField.ANY );
				
			// The password is prefilled from the URL only in OTP mode.
			if (otpMode)
				passwordField = new TextField (
						strings.getString ( "EnterUserOTP" ), passwordPw, 255,
							TextField.PASSWORD );
			else
				passwordField = new TextField (
						strings.getString ( "EnterUserPassword" ), "", 255,
							TextField.PASSWORD );
		
			urlForm.append ( userNameField );
			
			urlForm.append ( passwordField );
			
			urlForm.addCommand ( blankCommand ) ;

			urlForm.addCommand ( credentialsNextCommand ) ;

			urlForm.setCommandListener ( this ) ;

			show ( urlForm, true ) ;
			// When both values are prefilled, the credentials are submitted at once without user
			// input.
			if ((userNamePw.length() > 0) && (passwordPw.length() > 0)) {
				showCredentials();
			}
		}
		break ;		
		}
	}
	
    private void showUrlFormAlert ( String stringTitle, String stringText ) {

    	Alert alert = null ;
    	
    	// A form is created if none exists, so the alert has a screen to return to.
    	if (urlForm == null) {
    		urlForm = new Form("");
    	}
    	
        alert = new Alert ( strings.getString(stringTitle),
                   strings.getString(stringText), null, AlertType.WARNING) ;

        alert.setTimeout ( Alert.FOREVER ) ;

        showAlertOn ( alert, urlForm ) ;
    }	

	private String getUrl() {
		
		return (uriField.getString()==null)?"":uriField.getString().trim() ;
	}
	
	static void showErrorForCode ( MobileID midlet, int errorCode ) {

		// Codes 4, 5, 7 and 8 share the communication alert, 9 gets the invalid-credentials alert,
		// and every other code gets the general alert.
		switch( errorCode ) {
		case 4:
		case 5:
		case 7:
		case 8:
			midlet.showUrlFormAlert ( "AlertTitleCommErr", "AlertCommErr" );
			break;

		case 9:
			midlet.showUrlFormAlert ( "AlertTitleGeneral", "AlertIvalidCredentials" );
			break;
			
		default:
			midlet.showUrlFormAlert ( "AlertTitleGeneral", "AlertGeneral" );
		}
	}

	/**
	 * The static helpers from here on give other classes in the package access to private state
	 * and screens; the setters return the value they set.
	 */
	static boolean setOtpMode ( MobileID midlet, boolean otpMode ) {

		midlet.otpMode = otpMode;
		
		return otpMode;
	}
	
	static int setInputStep ( MobileID midlet, int inputStep ) {

		midlet.inputStep = inputStep;
		
		return inputStep;
	}

	static void showUrlFormWith ( MobileID midlet, String url ) {

		midlet.showUrlForm ( url );
	}

	static String getUrlText ( MobileID midlet ) {

		return midlet.getUrl();
	}
	
	static AccountRecord getEditedAccount ( MobileID midlet ) {
		
		return midlet.account;
	}
	
	static SeedStore getAccountStore ( MobileID midlet ) {
		
		return midlet.accountStore;
	}
	
	/**
	 * Builds a name not used by any stored record, compared trimmed and case-insensitively, by
	 * appending a space and a counter that starts at 2. For example, with Work and work 2 stored,
	 * Work becomes Work 3.
	 */
	static String uniqueAccountName ( SeedStore in_accountStore,
			String userId ) {

	 	Vector usedNames = new Vector() ;

		for ( int i = 0; i < in_accountStore.recordCount(); i++ ) {

			AccountRecord record = in_accountStore.getRecord ( i ) ;

			if ( record != null )

				usedNames.addElement ( record.getUserId().trim().toLowerCase() ) ;
		}

		String baseName = userId.trim() ;

		String newUserId = baseName ;

		int suffix = 2 ;

		while ( usedNames.contains ( newUserId.toLowerCase() ) )

			newUserId = baseName + " " + (suffix++) ;

		return newUserId ;
	}

	static OtpCanvas getMainCanvas(MobileID midlet) {
		
		return midlet.mainCanvas;
	}
	
	static TextField clearUriField(MobileID midlet, TextField uriField) {
		
			// With the field nulled, the next step-1 page shows the URL passed to showUrlForm.
			midlet.uriField = null;
			
			return null;
	}
	
	static void showDisplayable(MobileID midlet, Displayable displayable) {

		midlet.show(displayable, true) ;
	}
	
	static Command getYesCommand(MobileID midlet) {
		
		return midlet.yesCommand;
	}
	
	static Command getOkCommand(MobileID midlet) {
		
		return midlet.okCommand;
	}
	
	static void showErrorText(MobileID midlet, String errorText) {
		
		midlet.showError(errorText);
	}	
	
}
