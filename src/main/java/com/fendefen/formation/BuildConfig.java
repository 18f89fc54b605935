package com.fendefen.formation;

public final class BuildConfig {
    public static final String ACCOUNT_TYPE = "com.fendefen.formation.npg";
    public static final String APPLICATION_ID = "com.fendefen.formation.npg";
    public static final String AUTHORITY = "com.fendefen.formation.npg.provider";
    public static final String BUILD_TYPE = "NPG_LIVE";
    public static final boolean DEBUG = false;
    public static final String FORMATION_ADDRESS_SERVICE = "https://as.app.example/FormationAddressSearch.ashx";
    public static final String FORMATION_BACKUP_SERVICE = "https://formmanager.app.example/FormsManagerService.ashx";
    public static final String FORMATION_FORMS_CREATION = "https://formcreation.app.example/FormsCreationService.ashx";
    public static final String FORMATION_FORM_MANAGER = "https://formmanager.app.example/FormsManagerService.ashx";
    public static final String FORMATION_NOTIFICATION_SERVICE = "";
    public static final String FORMATION_THEME_SERVICE = "https://theme.app.example/themeservice.ashx";
    public static final String FORMATION_USER_SERVICE = "https://user.app.example/UserService.ashx";
    public static final int VERSION_CODE = 5010204;
    public static final String VERSION_NAME = "5.1.2.4";
}
