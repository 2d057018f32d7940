/*
 * Gates startup of the parent activity on runtime permissions, with localized dialogs before and
 * after the system permission prompt. CheckAndRequestPermissions picks a language from the device
 * locale and finds which required permissions are still denied. It then starts the main activity,
 * shows a one-time rationale, or requests the first denied permission. Three flags, shared between
 * the rationale check and ShowDeniedRational, track the stage reached: first rationale shown,
 * second pass armed, and a final stage whose dialog offers Settings or Exit instead of OK. Dialog
 * buttons call back into CheckAndRequestPermissions, so the cycle repeats until nothing is denied.
 */
package com.callalin.dominations;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AndroidMPermsHandler 
{

  /**
   * Supported UI languages. Each langId equals the constant's ordinal and is the index into
   * m_langCodes and every localized text array below, so a new language needs an entry at the same
   * position in all of them.
   */
  private enum Languages {
	English(0),    	// English
	French(1),	// French
	Dutch(2),	// German
	SpanishLATM(3),	// Spanish
	Portuguese(4),	// Portugese
	Chinese(5),	// Chinese
	Japanese(6),	// Japanese
	Korean(7),	// Korean
	Russian(8),	// Russian
	Turkish(9),	// Turkish
	Italian(10);	// Italian
		
	private final int langId;
	
	Languages(int id) {langId = id; }
	
	/**
	 * Index used for every text array lookup.
	 */
	public int getValue() { return langId; }
  }
  
  // Permissions that must be granted before the main activity is started.
  private String[] m_requiredPermissions;

  /**
   * Language codes matched against the device locale; position i selects Languages.values()[i],
   * e.g. "ja" at index 6 selects Japanese.
   */
  private String[ ] m_langCodes = new String[ ] {
	"en",
	"fr",
	"de",
	"es",
	"pt",
	"zh",
	"ja",
	"ko",
	"ru",
	"tr",
	"it"
  };
  
  /**
   * Dialog titles in Languages order, used by both the rationale dialog and the denied dialog.
   */
  private String[ ] m_rationaleTitleText = new String[ ] {
	  "Permissions", // English
	  "Autorisations Requises", // French
	  "Erforderliche Genehmigung", // German
	  "Permisos requeridos", // Spanish
	  "Permissões Necessárias",	// Portuguese
	  "\u6B0A\u9650",  //"Permissions", Chinese
	  "\u8A31\u53EF", //"Permissions", Japanese
	  "\uAD8C\uD55C \uD5C8\uC6A9", //"Permissions", Korean
	  "\u041D\u0435\u043E\u0431\u0445\u043E\u0434\u0438\u043C\u044B \u0420\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u044F", //"Permissions", Russian
      "Gerekli \u0130zinler", //"Permissions", Turkish
      "Autorizzazioni"  //"Permissions", Italian
  };
	
  /**
   * Body of the first rationale dialog, returned by DetermineRationalMessage for the phone-state
   * and task permissions.
   */
  private String[ ] m_phoneRational = new String[ ] {
		  "PHONE: For this application to fully function access to \u2018PHONE' permission is required. Please allow the permission.", // English
		  "TELEPHONE: Pour que cette application fonctionne complètement, l'accès à la permission 'TELEPHONE' est nécessaire. Permettez la permission.", // French
		  "TELEFON: Für diese Anwendung ist für einen vollständigen Zugriff auf ‘TELEFON' eine Genehmigung nötig. Bitte genehmigen Sie dies.", // German
		  "TELÉFONO: para que esta aplicación funcione correctamente se necesita tener permiso para acceder a 'TELÉFONO'. Dar permiso.", //Spanish
		  "TELEFONE: Para essa aplicação funcionar completamente, é necessário permissão para acesso ao \"TELEFONE\". Por favor, conceda a permissão.", // Portugese
		  "\u70BA\u6B63\u5E38\u4F7F\u7528\u8A72\u756B\u9762\u5167\u6240\u9700\u529F\u80FD\uFF0C\u5FC5\u9808\u958B\u555F'\u96FB\u8A71'\u7684\u5B58\u53D6\u6B0A\u9650\u3002\u8ACB\u540C\u610F\u6B0A\u9650\u3002",
		  "\u96FB\u8A71:\u3053\u306E\u64CD\u4F5C\u3092\u5B9F\u884C\u3059\u308B\u306B\u306F\u3001\u300C\u96FB\u8A71\u300D\u3078\u306E\u30A2\u30AF\u30BB\u30B9\u6A29\u9650\u304C\u5FC5\u8981\u3067\u3059\u3002\u6A29\u9650\u3092\u8A31\u53EF\u3057\u3066\u304F\u3060\u3055\u3044\u3002",
		  "\uC804\uD654:\uC774 \uD654\uBA74 \uB0B4\uC5D0\uC11C \uD544\uC694\uD55C \uAE30\uB2A5\uC744 \uC815\uC0C1\uC801\uC73C\uB85C \uC0AC\uC6A9\uD558\uAE30 \uC704\uD574 \u2018\uC804\uD654\u2019\uC758 \uC811\uADFC \uAD8C\uD55C\uC774 \uD544\uC694\uD569\uB2C8\uB2E4.\uAD8C\uD55C\uC744 \uC2B9\uC778\uD574\uC8FC\uC138\uC694.",
		  "\u0422\u0415\u041B\u0415\u0424\u041E\u041D: \u041F\u0440\u0438\u043B\u043E\u0436\u0435\u043D\u0438\u044E \u0442\u0440\u0435\u0431\u0443\u0435\u0442\u0441\u044F \u043F\u043E\u043B\u043D\u044B\u0439 \u0434\u043E\u0441\u0442\u0443\u043F \u043A \u0444\u0443\u043D\u043A\u0446\u0438\u0438 \"\u0422\u0415\u041B\u0415\u0424\u041E\u041D\". \u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u0440\u0430\u0437\u0440\u0435\u0448\u0438\u0442\u0435 \u0434\u043e\u0441\u0442\u0443\u043f.",
		  "TELEFON: Bu uygulamanın tam fonksiyonunda kullanılabilmesi için 'TELEFON' izninin verilmesi gerekir. Lütfen yetki verin.",
		  "TELEFONO: per far funzionare correttamente questa applicazione è necessario permettere l'accesso a 'TELEFONO'. Si prega di concedere il permesso."
		  };
  
  /**
   * Body of the dialog shown by ShowDeniedRational, in Languages order.
   */
  private String[ ] m_declinedRational = new String[ ] {
		  "This application requires certain permissions to access your device. These are needed for game operation, security and account access. Please accept these permissions to allow the game to launch. \n\nYou can reset app permissions in your devices' settings menu at any time.", // English
		  "Cette application requiert certaines autorisations pour accéder à votre appareil. Elles sont requises pour les opérations du jeu, la sécurité et l'accès à votre compte. Merci d'accepter ces autorisations pour permettre au jeu de se lancer. \n\nVous pouvez redémarrer les permissions dans le menu propriété de vos appareils à n'importe quel moment.", // French
		  "Diese Anwendung verlangt gewisse Genehmigungen, um auf dein Gerät zugreifen zu können. Sie sind für den Betrieb des Spiels, die Sicherheit und den Zugriff auf das Konto nötig. Erlaube bitte diese Genehmigungen, um das Spiel zu starten. \n\nSie können die Genehmigungen für Anwendungen im Einstellungsmenü Ihres Geräts jederzeit zurücksetzen.", // German
		  "Esta aplicación requiere ciertos permisos para acceder a su dispositivo. Éstos se necesitan para la operación del juego, seguridad y acceso a la cuenta. Por favor, acepte estos permisos para permitir el lanzamiento del juego. \n\nPuede restaurar los permisos de la app desde el menú de ajustes de su dispositivo en cualquier momento.", // Spanish
		  "Esta aplicação requer certas permissões para acessar seu dispositivo. Estas são necessárias para operação do jogo, segurança, e acesso de conta. Por favor aceite estas permissões para permitir que o jogo abra. \n\nVocê pode resetar as permissões do app no menu de configurações do seu dispositivo a qualquer momento.", // Portugese
		  "\u70BA\u4E86\u8B80\u53D6\u8A72\u61C9\u7528\u7A0B\u5F0F\u9700\u8981\u7279\u5B9A\u7684\u6B0A\u9650\u3002\u8A72\u6B0A\u9650\u662F\u70BA\u4E86\u57F7\u884C\u904A\u6232\u3001\u5B89\u5168\u6027\u53CA\u8B80\u53D6\u5E33\u865F\u3002\u8ACB\u5728\u61C9\u7528\u7A0B\u5F0F\u8A2D\u5B9A\u9801\u9762\u5141\u8A31\u8A72\u61C9\u7528\u7A0B\u5F0F\u7684\u6240\u6709\u6B0A\u9650\u3002\n \n \u5982\u62D2\u7D55\u5B58\u53D6\u6B0A\u9650\uFF0C\u4E4B\u5F8C\u53EF\u4EE5\u5230\u8A2D\u5099\u8A2D\u5B9A\u6E05\u55AE\u88E1\u91CD\u65B0\u8A2D\u5B9A\u6B0A\u9650\u3002", // Chinese
		  "\u3053\u306E\u30A2\u30D7\u30EA\u306F\u30C7\u30D0\u30A4\u30B9\u306B\u30A2\u30AF\u30BB\u30B9\u3059\u308B\u305F\u3081\u7279\u5B9A\u306E\u6A29\u9650\u3092\u5FC5\u8981\u3068\u3057\u307E\u3059\u3002\u3053\u306E\u6A29\u9650\u306F\u30A2\u30D7\u30EA\u306E\u52D5\u4F5C\u3001\u30BB\u30AD\u30E5\u30EA\u30C6\u30A3\u30FC\u3001\u30A2\u30AB\u30A6\u30F3\u30C8\u306B\u30A2\u30AF\u30BB\u30B9\u3059\u308B\u305F\u3081\u306B\u5FC5\u8981\u3067\u3059\u3002\u30A2\u30D7\u30EA\u30B1\u30FC\u30B7\u30E7\u30F3\u306E\u8A2D\u5B9A\u30DA\u30FC\u30B8\u3067\u3053\u306E\u30A2\u30D7\u30EA\u306B\u95A2\u3059\u308B\u5168\u6A29\u9650\u3092\u627F\u8A8D\u3057\u3066\u304F\u3060\u3055\u3044\u3002\n \n \u6A29\u9650\u3092\u8A31\u53EF\u3057\u306A\u3044\u5834\u5408\u3067\u3082\u3001\u5F8C\u3067\u7AEF\u672B\u306E\u8A2D\u5B9A\u753B\u9762\u304B\u3089\u6A29\u9650\u3092\u518D\u8A2D\u5B9A\u3059\u308B\u3053\u3068\u304C\u3067\u304D\u307E\u3059\u3002", // Japanese
		  "\uC774 \uC560\uD50C\uB9AC\uCF00\uC774\uC158\uC740 \uC7A5\uCE58\uC5D0 \uC811\uADFC\uD558\uAE30 \uC704\uD574 \uD2B9\uC815 \uAD8C\uD55C\uC774 \uD544\uC694\uD569\uB2C8\uB2E4.\uC774 \uAD8C\uD55C\uC740 \uAC8C\uC784 \uB3D9\uC791,\uBCF4\uC548 \uBC0F \uACC4\uC815 \uC811\uADFC\uC744 \uC704\uD574 \uD544\uC694\uD569\uB2C8\uB2E4.\uC560\uD50C\uB9AC\uCF00\uC774\uC158 \uC124\uC815 \uD398\uC774\uC9C0\uC5D0\uC11C \uC774 \uC560\uD50C\uB9AC\uCF00\uC774\uC158\uC5D0 \uB300\uD55C \uBAA8\uB4E0 \uAD8C\uD55C\uC744 \uD5C8\uC6A9\uD574\uC8FC\uC2DC\uAE30 \uBC14\uB78D\uB2C8\uB2E4.\n \n \uAD8C\uD55C\uC744 \uD5C8\uC6A9\uD558\uC9C0 \uC54A\uC73C\uC2DC\uBA74,\uC774\uD6C4 \uB514\uBC14\uC774\uC2A4 \uC124\uC815 \uBA54\uB274\uC5D0\uC11C \uAD8C\uD55C\uC744 \uC7AC\uC124\uC815\uD560 \uC218 \uC788\uC2B5\uB2C8\uB2E4.", // Korean
		  "\u042D\u0442\u043E \u043E\u0431\u0440\u0430\u0449\u0435\u043D\u0438\u0435 \u0442\u0440\u0435\u0431\u0443\u0435\u0442 \u043E\u043F\u0440\u0435\u0434\u0435\u043B\u0435\u043D\u043D\u044B\u0445 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u0439 \u0434\u043E\u0441\u0442\u0443\u043F\u0430 \u043A \u0412\u0430\u0448\u0435\u043C\u0443 \u0443\u0441\u0442\u0440\u043E\u0439\u0441\u0442\u0432\u0443. \u041E\u043D\u0438 \u043D\u0443\u0436\u043D\u044B \u0434\u043B\u044F \u0434\u0435\u0439\u0441\u0442\u0432\u0438\u0439 \u0432 \u0438\u0433\u0440\u0435, \u0431\u0435\u0437\u043E\u043F\u0430\u0441\u043D\u043E\u0441\u0442\u0438 \u0438 \u0434\u043E\u0441\u0442\u0443\u043F\u0430 \u043A \u0430\u043A\u043A\u0430\u0443\u043D\u0442\u0443. \u041F\u043E\u0436\u0430\u043B\u0443\u0439\u0441\u0442\u0430, \u043F\u0440\u0438\u043C\u0438\u0442\u0435 \u044D\u0442\u0438 \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u044F, \u0447\u0442\u043E\u0431\u044B \u043F\u043E\u0437\u0432\u043E\u043B\u0438\u0442\u044C \u0438\u0433\u0440\u0435 \u043D\u0430\u0447\u0430\u0442\u044C\u0441\u044F. \n\n\u0412\u044B \u043C\u043E\u0436\u0435\u0442\u0435 \u0441\u0431\u0440\u043E\u0441\u0438\u0442\u044C \u0440\u0430\u0437\u0440\u0435\u0448\u0435\u043D\u0438\u044F \u043F\u0440\u0438\u043B\u043E\u0436\u0435\u043D\u0438\u044F \u0432 \u043D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0430\u0445 \u0443\u0441\u0442\u0440\u043E\u0439\u0441\u0442\u0432\u0430 \u0432 \u043B\u044E\u0431\u043E\u0435 \u0432\u0440\u0435\u043C\u044F.", // Russian
		  "Bu uygulama, cihazınıza erişmek için belirli izinlere gereksinim duyar. Bu izinler oyunun işleyişi, güvenlik ve hesaba erişim için gereklidir. Oyunun başlatılabilmesi için lütfen bu izinleri kabul edin. \n\nİzinleri cihazınızın ayarlar menüsünden her zaman ilk ayarlarına döndürebilirsiniz.", // Turkish
		  "Questa applicazione ha bisogno di certe autorizzazioni per accedere al tuo dispositivo. Sono necessarie per il funzionamento del gioco, la sicurezza e l'accesso all'account. Per lanciare il gioco, accetta le autorizzazioni. \n\nPuoi resettare i permessi delle app nel menù impostazioni del tuo dispositivo in ogni momento." // Italian
		  };
  
  /**
   * Label of the single button that continues the flow, in the rationale dialog and in the denied
   * dialog before the final stage.
   */
  private String[ ] m_okButtonText = new String[ ] {
	  "OK",		// English
	  "D'accord",	// French
	  "OK",	// German
	  "De acuerdo",	// Spanish
	  "OK",	// Portugese
	  "\u540C\u610F", //Chinese
	  "\u8A31\u53EF", //Japanese
	  "\uD5C8\uC6A9", //Korean
	  "OK", //Russian
      "Tamam", // Turkish
	  "OK" // Italian
  };
  
  /**
   * Label of the negative button in the final denied dialog, which ends the process.
   */
  private String[ ] m_exitButtonText = new String[ ] {
	  "Exit", // English
	  "Quitter", // French
	  "Beenden", // German
	  "Salir", // Spanish
	  "Sair", // Portugese
	  "\u9000\u51FA", //Chinese
	  "\u7D42\u4E86", //Japanese
	  "\uB098\uAC00\uAE30", //Korean
	  "\u0412\u044B\u0439\u0442\u0438", //Russian
      "Çık", // Turkish
	  "Esci" // Italian
  };
  
  /**
   * Label of the positive button in the final denied dialog, which opens the app's settings page.
   */
  private String[ ] m_settingsButtonText = new String[ ] {
	  "Settings", // English
	  "Paramètres", // French
	  "Einstellungen", // German
	  "Ajustes", // Spanish
	  "Configurações", // Portugese
	  "\u8A2D\u5B9A", //Chinese
	  "\u8A2D\u5B9A", // Japanese
	  "\uC124\uC815", // Korean
	  "\u041D\u0430\u0441\u0442\u0440\u043E\u0439\u043A\u0438", //Russian
      "Ayarlar", // Turkish
	  "Impostazioni"	// Italian
  };
  
  /**
   * Set in CheckAndRequestPermissions; when the device language matches no code it keeps its
   * previous value, English at first.
   */
  private Languages m_curLang = Languages.English;
  
  /**
   * Set on the first rationale check for the phone permission; once set, later checks request the
   * permission instead of showing the rationale.
   */
  private boolean m_haveShownPhonePermsRational = false;
  /**
   * Armed by ShowDeniedRational after the first rationale was shown, and cleared by the next
   * rationale check.
   */
  private boolean m_shouldReshowPhonePermsRational = false;
  /**
   * Set when the armed reshow is consumed; from then on ShowDeniedRational offers Settings and
   * Exit instead of OK.
   */
  private boolean m_haveReshownPhonePermsRational = false;
  
  /**
   * Activity that hosts the dialogs, answers the permission checks, receives the requests and is
   * told to start the main activity.
   */
  private LauncherClass m_parentActivity;
  
  /**
   * Request code sent with the app-settings intent; the result returns to the parent activity
   * under this code.
   */
  static final int SETTINGS_RESULT = 1337;
  
  /**
   * Fixes the required permissions once: none on an Asia build or on Android 10 (API 29) and
   * later, so CheckAndRequestPermissions starts the main activity at once; otherwise only
   * READ_PHONE_STATE.
   */
  public AndroidMPermsHandler(LauncherClass parentActivity, boolean isAsiaBuild) {
	  m_parentActivity = parentActivity;
	  
	    if(isAsiaBuild || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
	    {
	    	m_requiredPermissions = new String[] {};
	    }
		else
		{
			m_requiredPermissions = new String[] { android.Manifest.permission.READ_PHONE_STATE };
		}
  }
  
  /**
   * Returns, in their original order, the required permissions that the check reports as
   * PERMISSION_DENIED; an empty array, not null, when all are granted or none are required.
   */
  private String[ ] VerifyWhichPermissionsAreGranted() {
    List<String> ungranted = new ArrayList<String>( );
    for ( int i = 0; i < m_requiredPermissions.length; ++i ) {
    	String curPerm = m_requiredPermissions[ i ];
        int grantResult = m_parentActivity.checkCallingOrSelfPermission(curPerm);
        	if (grantResult == PackageManager.PERMISSION_DENIED)
        	{
        		ungranted.add(curPerm);
        	}
    }
    
    if ( ungranted.size( ) == 0 ) {
    	return new String[] {};
    } else {
    	return ungranted.toArray(new String[ ungranted.size( ) ] );
    }
    
  }
  
  
  /**
   * The phone-state and task permissions share one localized text; any other permission yields an
   * empty message.
   */
  private String DetermineRationalMessage(Languages curLang, String requested) {
	  switch ( requested ) {
		case Manifest.permission.READ_PHONE_STATE:
		case Manifest.permission.GET_TASKS:
        	return m_phoneRational[curLang.getValue()];
        default:
        	return "";
      }
  }
  
  // Returns whether the rationale was already shown; the first call marks it as shown.
  private boolean ShowPermissionRationalAndTripFlag(String requested) {
	  // Only the phone-state and task permissions take part in the rationale stages; any other
	  // permission returns false.
	  switch ( requested ) {
		case Manifest.permission.READ_PHONE_STATE:
		case Manifest.permission.GET_TASKS:
			// First call: mark the rationale as shown and return false so the caller shows it
			// instead of requesting.
			if (m_haveShownPhonePermsRational == false)
			{
				m_haveShownPhonePermsRational = true;
				return false;
			}
      		else if (m_shouldReshowPhonePermsRational)
      		{
      			// Consume the reshow armed by ShowDeniedRational and enter the final stage, so the
      			// next denied dialog offers Settings and Exit.
      			m_shouldReshowPhonePermsRational = false;
      			m_haveReshownPhonePermsRational = true;
      		}
      		// Rationale already shown, so the caller requests the permission directly.
      		return true;
        default:
        	return false;
      }
  }

  /**
   * Entry point, also reached from the OK buttons. Trace for a device needing READ_PHONE_STATE:
   * the first call shows the rationale; its OK calls back here and the permission is requested;
   * after a denial and the denied dialog's OK, the next call requests again and enters the final
   * stage.
   */
  public void CheckAndRequestPermissions()
  {
	  // Device language, e.g. "fr", compared case-insensitively with m_langCodes while i tracks
	  // the position.
	  String deviceLangCode = Locale.getDefault().getLanguage( );
	  
	  int i = 0;
	  for (String code : m_langCodes)
	  {
		  if ( code.equalsIgnoreCase( deviceLangCode ) )
		  {
			  // Relies on m_langCodes being in the same order as the Languages constants.
			  m_curLang = Languages.values()[ i ];
			  break;
		  } 
		  ++i;
	  }
	  
      String[] requestNeeded = AndroidMPermsHandler.this.VerifyWhichPermissionsAreGranted();
      if ( requestNeeded.length == 0 ) {
    	  // Nothing denied, including the empty required list: hand over to the main activity.
    	  m_parentActivity.StartMainActivity( );
      } 
      else {
    	  if ( requestNeeded.length > 0 )
    	  {
	    	  // Only the first denied permission is handled per pass; any others wait for a later
	    	  // call.
	    	  boolean alreadyShowed = AndroidMPermsHandler.this.ShowPermissionRationalAndTripFlag(requestNeeded[0]);
	    	  if ((alreadyShowed) == false)
	    	  {
	    		  // Return without requesting; the rationale's OK button calls this method again,
	    		  // which then takes the request path.
	    		  AndroidMPermsHandler.this.ShowPermissionRational(m_curLang, requestNeeded[ 0 ] );
	    		  return;
	    	  }
    	  }
    	  // alreadyShowed == true
    	  String[] requestFor = {requestNeeded[ 0 ] };
          // The answer to this request, code 0, is delivered to the parent activity; this method
          // does not wait for it.
          m_parentActivity.requestPermissions( requestFor, 0 );
      }
  }
  
  /**
   * Shows the denied dialog in the current language. Before the final stage it has one OK button
   * that reruns CheckAndRequestPermissions; in the final stage it offers Settings or Exit instead.
   */
  public void ShowDeniedRational()
  {
	    String msg_for_user = m_declinedRational [ m_curLang.getValue( ) ];

		Context ctx = m_parentActivity.getWindow().getContext();
		AlertDialog.Builder setting_dialog= new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Dialog_Alert);
		setting_dialog.setTitle( m_rationaleTitleText [ m_curLang.getValue( ) ] );
		setting_dialog.setMessage( msg_for_user );
		if (m_haveReshownPhonePermsRational)
    	{
		  	setting_dialog.setPositiveButton( m_settingsButtonText [ m_curLang.getValue( ) ], m_settingsListener );
		    setting_dialog.setNegativeButton( m_exitButtonText [ m_curLang.getValue( ) ], m_exitListener );
    	}
    	else
    	{
    		setting_dialog.setPositiveButton( m_okButtonText [ m_curLang.getValue( ) ], m_RationaleListener );
    	}
    	// Not cancelable, so the user must press a button and the flow cannot stall without a
    	// dialog.
    	setting_dialog.setCancelable(false);
    	setting_dialog.create().show();
    	
    	// Arm the second pass only once the first rationale has been shown; the next rationale
    	// check consumes it.
    	if (m_haveShownPhonePermsRational)
    	{
    		m_shouldReshowPhonePermsRational = true;
    	}
  }
  
  /**
   * OK on the denied dialog before the final stage: rerun the whole check, which requests the
   * permission again.
   */
  private DialogInterface.OnClickListener m_RationaleListener =  new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) 
  {
  		Log.d("UNITY_PERMISSIONS", "Rationale Clicked");
  		Log.d("UNITY_PERMISSIONS", "Re-requesting permissions");
  		
  		AndroidMPermsHandler.this.CheckAndRequestPermissions();
  }};
  
  /**
   * Exit in the final stage ends the whole process with status 0.
   */
  private DialogInterface.OnClickListener m_exitListener =  new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) 
  {
  		Log.d("UNITY_PERMISSIONS", "Rationale Clicked");
  		Log.d("UNITY_PERMISSIONS", "Exiting the app");
  		
  		System.exit(0);
  }};

  
  /**
   * Settings in the final stage opens this app's page in the system settings.
   */
  private DialogInterface.OnClickListener m_settingsListener =  new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) 
  {
  		Log.d("UNITY_PERMISSIONS", "Rationale Clicked");
  		Log.d("UNITY_PERMISSIONS", "Going to App Settings");
  		
  		AndroidMPermsHandler.this.OpenSettings();
  }};


  
  /**
   * Shows the first-time rationale with a single OK button; the dialog cannot be dismissed any
   * other way.
   */
  private void ShowPermissionRational(Languages curLang, String requested) {
		String msg_for_user = DetermineRationalMessage( curLang, requested );

		Context ctx = m_parentActivity.getWindow().getContext();
		AlertDialog.Builder setting_dialog= new AlertDialog.Builder(ctx, android.R.style.Theme_DeviceDefault_Dialog_Alert);
		setting_dialog.setTitle( m_rationaleTitleText [ curLang.getValue( ) ] );
		setting_dialog.setMessage( msg_for_user );
    	setting_dialog.setPositiveButton( m_okButtonText [ curLang.getValue( ) ], m_welcomeMessageListener );
    	setting_dialog.setCancelable(false);
    	setting_dialog.create().show();
  }
  
  /**
   * OK on the rationale dialog: rerun the check, which now requests the permission because the
   * shown flag is set.
   */
  private DialogInterface.OnClickListener m_welcomeMessageListener =  new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) 
  {
  		AndroidMPermsHandler.this.CheckAndRequestPermissions();
  }};
  
  // Opens this app's details page in the system settings.
  private void OpenSettings()
  {
      Intent i = new Intent();
      i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      // A package: URI built from the package name addresses the settings page to this app.
      i.setData(Uri.fromParts("package", m_parentActivity.getPackageName(), null));
      
      m_parentActivity.startActivityForResult(i, SETTINGS_RESULT);
  }

}
