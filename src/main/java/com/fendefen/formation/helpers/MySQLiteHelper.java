/*
 * Defines the layout of the app's local SQLite database and the table and column names the rest of
 * the app uses to reach it. When no database file exists, the Android framework calls onCreate,
 * which builds every table at the current layout and seeds three metadata types with their default
 * fields. When the stored schema version is below DATABASE_VERSION, the framework calls onUpgrade
 * instead, which runs cumulative version steps upward from oldVersion. A fresh install never runs
 * onUpgrade and an existing install never reruns onCreate, so each column change has to appear in
 * both paths to keep the two layouts alike.
 */
package com.fendefen.formation.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Extends the framework's SQLiteOpenHelper, which opens formation.db on the first database request
 * and compares its stored version with DATABASE_VERSION. It then dispatches to onCreate, onUpgrade
 * or onDowngrade inside one transaction. The public constants are what ties this layout to queries
 * elsewhere. Changing a constant's string changes the column name for new installs only: existing
 * databases keep the name they were built with.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {
	
	/**
	 * Column names here are plain strings spliced directly into the DDL below and used as
	 * ContentValues keys. Each value must therefore be a valid SQLite identifier and must match
	 * the name already stored in existing databases.
	 */
	public static final String COLUMN_TOWN_CITY = "townOrCity";

	public static final String COLUMN_CAL_COUNTRY = "country";

	/**
	 * An INTEGER column of calAddresses, kept apart from that table's autoincrement id key.
	 */
	public static final String COLUMN_CAL_ADDRESS_ID = "addressID";

	/**
	 * firstName and lastName belong to the user table; calendar addresses use the separate
	 * customerFirstName and customerLastName columns defined further down.
	 */
	public static final String COLUMN_FIRST_NAME = "firstName";
	
	public static final String COLUMN_LAST_NAME = "lastName";
	public static final String COLUMN_PHONE = "customerPhone";
	public static final String COLUMN_EMAIL = "email";
	public static final String COLUMN_POST = "postcode";
	public static final String COLUMN_ADD_LINE_1 = "addressLine1";
	public static final String COLUMN_ADD_LINE_2 = "addressLine2";
	/**
	 * Table name for calendar events, grouped here with the columns that table uses; the other
	 * table names follow below.
	 */
	public static final String TABLE_CALENDAR_EVENTS = "calEvents";
	

	/**
	 * Declared TEXT in calEvents, like allDay and active in that table, so a numeric flag written
	 * to it is kept with text affinity and reads back as a string.
	 */
	public static final String COLUMN_ACK = "isAck";

	public static final String COLUMN_ASSESSMENT_TYPE = "assessmentType";

	public static final String COLUMN_CUSTOM_TYPE = "customType";

	public static final String COLUMN_ITEM_DESCRIPTION = "itemDescription";

	public static final String COLUMN_JOB_TO_ASSESSOR_NO = "jobToAssessorNo";

	/**
	 * The capitalised Status is shared by form, calEvents and pendingMedia. SQLite matches column
	 * names without regard to case, so it would clash with any column called status in the same
	 * table.
	 */
	public static final String COLUMN_STATUS = "Status";

	public static final String COLUMN_STATUS_DESCRIPTION = "statusDescription";
		
	public static final String COLUMN_ALL_DAY = "allDay";
	
	public static final String COLUMN_DESCRIPTION = "description";
	
	public static final String COLUMN_ROW_LABEL = "rowLabel";
	
	
	/**
	 * The upgrade steps create tables through these same constants. Each name must therefore match
	 * both its CREATE TABLE in onCreate and the upgrade step that first adds the table.
	 */
	public static final String TABLE_CALENDAR_ADDRESSES = "calAddresses";
	public static final String TABLE_FORM = "form";
	public static final String TABLE_FORMS_STRUCTURE = "formsStructure";
	public static final String TABLE_FORMSET = "formset";
	public static final String TABLE_FORMSET_METAVALUES = "formsetMetavalues";
	/**
	 * The group table is named formGroup because GROUP is an SQL keyword and cannot be used
	 * unquoted as a table name.
	 */
	public static final String TABLE_GROUP = "formGroup";
	public static final String TABLE_GROUPLINK = "groupLink";
	public static final String TABLE_FORMLINK = "formLink";
	public static final String TABLE_METATYPE = "metatype";
	public static final String TABLE_METADATA = "metadata";
	public static final String TABLE_PENDING_FORM = "pendingForms";
	public static final String TABLE_PENDING_MEDIA = "pendingMedia";
	public static final String TABLE_MEDIA_LOCATIONS = "mediaLocations";
	public static final String TABLE_PENDING_GRID_VALUES = "pendingGridValues";
	public static final String TABLE_THEMES = "themes";
	public static final String TABLE_USER = "user";
	public static final String TABLE_FORM_COUNTERS = "formCounters";
	public static final String TABLE_USER_GROUPS = "userGroups";
	public static final String TABLE_CURRENCY_DATA = "currencyData";
	public static final String TABLE_DATATABLES = "datatables";
	public static final String TABLE_DATATABLE_LINKS = "datatableLinks";
	public static final String TABLE_DATATABLE_COLUMNS = "datatableColumns";
	public static final String TABLE_NOTIFICATIONS = "notifications";
	public static final String TABLE_REMOVAL = "removals";
	public static final String TABLE_METADATA_ALLOCATIONS = "metaDataAllocations";

	
	

	// table columns
	public static final String COLUMN_ID = "id";
	/**
	 * userId appears in most tables; the metatype rows seeded by onCreate store 0 in it.
	 */
	public static final String COLUMN_USER_ID = "userId";
	public static final String COLUMN_FORMSET_ID = "formsetID";
	/**
	 * This constant and COLUMN_FORMSET_ID both resolve to formsetID. Across form, formset,
	 * formsetMetavalues, pendingForms, mediaLocations and removals, either constant therefore
	 * names the same column.
	 */
	public static final String COLUMN_FORMSET_ONLINE_ID = "formsetID";
	/**
	 * formId is declared INTEGER in pendingMedia and pendingGridValues but TEXT in pendingForms.
	 */
	public static final String COLUMN_FORM_ID = "formId";
	public static final String COLUMN_JOB_ID = "jobId";
	public static final String COLUMN_LOCATION_ID = "locationID";
	
	public static final String COLUMN_FORMSSTRUCTURE_ID = "formsStructureID";
	public static final String COLUMN_METADATA_ID = "metadataID";
	public static final String COLUMN_METADATA_FORMSTRUCTURE_ID = "formStructureId";
	/**
	 * A formset flag added by the version 11 step with DEFAULT 0, so formsets stored before that
	 * upgrade read as 0.
	 */
	public static final String COLUMN_METADATA_SKIPPED = "isSkpped";
	/**
	 * ItemId in metadata differs from itemId in calEvents only by case; SQLite treats the two as
	 * one identifier, which matters only if both share a table.
	 */
	public static final String COLUMN_METADATA_ITEMID = "ItemId";
	public static final String COLUMN_METATYPE_ID = "metaTypeId";
	public static final String COLUMN_FILLED_FORM_ID = "filledFormID";
	public static final String COLUMN_PENDING_FORM_ID = "pendingFormID";
	public static final String COLUMN_GROUP_ID = "groupID";
	public static final String COLUMN_ONLINE_GROUP_ID = "onlineGroupID";
	public static final String COLUMN_GROUPLINKID = "GroupLinkID";
	/**
	 * name is reused by form, formsStructure, formset, metatype, datatables and datatableColumns,
	 * each time as a TEXT column.
	 */
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_STRUCTUREJSON = "StructureJSON";
	public static final String COLUMN_FIRST_NAME_CAL = "customerFirstName";
	public static final String COLUMN_LAST_NAME_CAL = "customerLastName";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_CALENDAR_ID = "calandarId";
	public static final String COLUMN_CAL_UPRN = "uPRN";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_ADD_ID = "addId";
	public static final String COLUMN_RDSAPID = "rdSAPID";
	public static final String COLUMN_START_DATE = "startDate";
	public static final String COLUMN_END_DATE = "endDate";
	public static final String COLUMN_ASSESSMENT_TYPE_ID = "assessmentTypeId";
	public static final String COLUMN_LAST_UPDATED = "lastUpdated";
	public static final String COLUMN_ITEM_ID = "itemId";
	public static final String COLUMN_NOTES = "notes";
	public static final String COLUMN_ACTIVE = "active";

	public static final String COLUMN_CUSTOMER_REF_1 = "customerReference1";
	public static final String COLUMN_CUSTOMER_REF_2 = "customerReference2";
	public static final String COLUMN_CUSTOMER_REF_3 = "customerReference3";
	/**
	 * DateCreated is used by formset and currencyData. currencyData gains it only in the version 6
	 * step, so currency rows present before that step hold null.
	 */
	public static final String COLUMN_DATE_CREATED = "DateCreated";
	public static final String COLUMN_ROW_TAG = "rowTag";
	public static final String COLUMN_ROW_TAGS = "rowTags";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_FORMSET_CREATION = "formSetCreation";
	/**
	 * Resolves to active, the same string as COLUMN_ACTIVE and COLUMN_NOTE_ACTIVE, so within any
	 * one table all three constants refer to the same column.
	 */
	public static final String COLUMN_METADATA_ITEM_ACTIVE = "active";
	public static final String COLUMN_EXPIRY_DATE = "expiryDate";
	public static final String COLUMN_HIDDEN = "isHidden";
	public static final String COLUMN_META_DATA_SELECT_OPTIONS = "mDataSelectOptions";
	public static final String COLUMN_INVALID_GRID_SUBFORMS = "invalidGridSubforms";
	public static final String COLUMN_VALID_GRID_SUBFORMS = "validGridSubforms";
	public static final String COLUMN_ONLINE_FORM = "onlineForm";
	/**
	 * onlineCheckSum and localCheckSum reach upgraded form tables through the version 7 step,
	 * together with dateModified; new installs get all three from onCreate.
	 */
	public static final String COLUMN_ONLINE_CHECKSUM = "onlineCheckSum";
	public static final String COLUMN_CURRENT_CHECKSUM = "localCheckSum";
	public static final String COLUMN_SUBMIT = "isSubmitted";
	
	public static final String COLUMN_FORM_JSON = "formJSON";
	public static final String COLUMN_FORM_JSON_ID = "formJSONId";
	public static final String COLUMN_META_DATA_LINK = "metaDataLink";
	public static final String COLUMN_LOCAL_FORM_ID = "localFormId";
	/**
	 * checksum belongs to formsStructure and is added there by the version 3 step; it is a
	 * different column from onlineCheckSum and localCheckSum on form.
	 */
	public static final String COLUMN_CHECKSUM = "checksum";

	/**
	 * ParentID is used by formsStructure and groupLink. The version 3 step adds it to
	 * formsStructure with DEFAULT 0, so structures stored earlier read as parent 0.
	 */
	public static final String COLUMN_PARENT_ID = "ParentID";

	/**
	 * Extension column of pendingMedia, added to older databases by the version 10 step.
	 */
	public static final String COLUMN_EXT = "Extension";

	public static final String COLUMN_UUID = "uuid";

	public static final String COLUMN_CONTROL_ID = "controlID";

	public static final String COLUMN_COUNTER_VALUE = "counterValue";

	/**
	 * Shares the string description with COLUMN_DESCRIPTION. currencyData uses this constant while
	 * formGroup and metadata use the other, and both give the same column name.
	 */
	public static final String COLUMN_COUNTRY_DESC = "description";

	/**
	 * code and rate are TEXT in currencyData, so a rate is kept with text affinity even when a
	 * number is written to it.
	 */
	public static final String COLUMN_COUNTRY_CODE = "code";

	public static final String COLUMN_COUNTRY_RATE = "rate";

	
	public static final String COLUMN_THEME_ID = "themeID";

	public static final String COLUMN_FORMSET_PERMISSIONS = "formsetPermissions";

	public static final String COLUMN_COMPANY_NAME = "companyName";

	public static final String COLUMN_MEDIA_RULE = "mediaRule";
	public static final String COLUMN_EXPIRY_DAYS = "expiryDays";
	public static final String COLUMN_AUTOSAVE_DELAY = "autoSaveDelay";
	
	public static final String COLUMN_MEDIA_FILE_TYPE = "mediaFileType";

	public static final String COLUMN_USER_NAME = "userName";
	public static final String COLUMN_COMPANY_ID= "companyID";
	public static final String COLUMN_ENCRYPTED_PWD = "encrypt";
	/**
	 * dno defaults to 9001 both in onCreate and in the version 13 step. A user row inserted
	 * without it, or present before that upgrade, therefore reads 9001.
	 */
	public static final String COLUMN_DNO = "dno";

	public static final String COLUMN_APP_ICON = "appIcon";
	public static final String COLUMN_APP_NAME = "appName";
	public static final String COLUMN_BACKDROP = "backdrop";
	public static final String COLUMN_DASHBOARD_BACKGROUND_COLOUR  = "dashboardBackgroundColour";
	public static final String COLUMN_DEFAULT_VIEW_BACKGROUND_COLOUR = "defaultViewBackgroundColour";
	/**
	 * removal_Date_time is stored as TEXT, so sorting or comparing by it compares strings.
	 */
	public static final String COLUMN_REMOVAL_DATE_TIME = "removal_Date_time";
	public static final String COLUMN_THEME_ONLINE_ID = "themeOnlineID";
	public static final String COLUMN_LOGIN_SCREEN = "loginScreen";
	public static final String COLUMN_LOGIN_TEXT_COLOUR = "loginTextColour";
	public static final String COLUMN_LOGO_LARGE = "logoLarge";
	public static final String COLUMN_LOGO_LOGIN = "logoLogin";
	public static final String COLUMN_LOGO_NORMAL = "logoNormal";
	public static final String COLUMN_MAIN_BUTTON_BACKGROUND = "mainButtonBackground";
	public static final String COLUMN_MAIN_BUTTON_RESIZE_BACKGROUND = "mianButtonResizebackground";
	public static final String COLUMN_MAIN_BUTTON_TEXT_COLOUR = "mainButtonTextColour";
	public static final String COLUMN_MAIN_COLOUR = "mainColour";
	public static final String COLUMN_SUB_BUTTON_BACKGROUND = "subButtonBackground";
	public static final String COLUMN_SUB_BUTTON_TEXT_COLOUR = "subButtonTextColour";
	public static final String COLUMN_SUB_COLOUR = "subColour";
	public static final String COLUMN_THEME_NAME = "themeName";
	public static final String COLUMN_THEME_DATE = "themeDate";
	
	public static final String COLUMN_VALUE = "value";
	public static final String COLUMN_DATATABLE_ID = "datatableID";
	public static final String COLUMN_TEMPLATE_ID = "templateID";
	public static final String COLUMN_ICON = "icons";
	public static final String COLUMN_DISPATCH_ONLY = "dispatchOnly";
	
	
	public static final String COLUMN_GRID_REF = "gridRef";
	/**
	 * Datatype in metadata is an integer code. The seeded defaults use 1 for every field except
	 * the person Telephone, which uses 2.
	 */
	public static final String COLUMN_DATATYPE = "Datatype";
	/**
	 * column_id is an INTEGER in datatableColumns, separate from that table's autoincrement id.
	 */
	public static final String COLUMN_COLUMN_ID = "column_id";
	public static final String COLUMN_LENGTH = "length"; 
	public static final String COLUMN_VISIBLE = "visible";
	/**
	 * isDeleted is shared by datatableColumns, removals and metaDataAllocations, always as an
	 * INTEGER column.
	 */
	public static final String COLUMN_DELETED = "isDeleted";
	public static final String COLUMN_NOTE_DATE_ADDED = "date_added";
	public static final String COLUMN_NOTE_FORM_FIELD = "form_field";
	public static final String COLUMN_NOTE_RETURN_MESSAGE = "return_message";
	public static final String COLUMN_NOTE_MESSAGE = "message";
	/**
	 * Resolves to title, the same string as COLUMN_TITLE used by calAddresses.
	 */
	public static final String COLUMN_NOTE_TITLE = "title";
	public static final String COLUMN_NOTE_COMPANY_ID = "company_id";
	public static final String COLUMN_NOTE_FILLEDFORMID = "filled_form_id";
	public static final String COLUMN_NOTE_INSTANTID = "instant_id";
	public static final String COLUMN_NOTE_USERID = "user_id";
	public static final String COLUMN_NOTE_ID = "notification_id";
	public static final String COLUMN_NOTE_TYPE = "notification_type";
	public static final String COLUMN_NOTE_STATUS = "status";
	public static final String COLUMN_NOTE_ACTIVE = "active";

	/**
	 * canSkipMeta is created by onCreate and added to existing user tables by the version 9 step.
	 */
	public static final String COLUMN_SKIP_META = "canSkipMeta";
	/**
	 * dateModified appears in form and datatables; form gains it in the version 7 step.
	 */
	public static final String COLUMN_DATE_MODIFIED = "dateModified";
	
	
	
	// database information and varables
	public static final String DATABASE_NAME = "formation.db";
	/**
	 * Raising this number makes the framework call onUpgrade on existing databases, passing their
	 * stored version as oldVersion. Each raise needs a matching if (oldVersion < N) block in
	 * onUpgrade and the same change in onCreate.
	 */
	private static final int DATABASE_VERSION = 18;

	

	/**
	 * Passes a null CursorFactory so the default cursors are used. The database is not opened here
	 * but on the first getWritableDatabase or getReadableDatabase call.
	 */
	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * The empty body replaces the base class behaviour, which throws an SQLiteException when the
	 * stored version is above DATABASE_VERSION. The schema is left untouched, and the framework
	 * then records the lower version.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	/**
	 * Runs once, inside a framework transaction, when the database has no version yet. It creates
	 * all tables at the version 18 layout, then seeds the metadata types and their default fields.
	 * There is no try/catch here, so an SQL error rolls back the transaction and the next open
	 * retries onCreate from scratch.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// The form table lists every column the version 7, 8, 16 and 17 steps add, so a new
		// install starts with the same columns as an upgraded one.
		String CREATE_FORM_TABLE = "CREATE TABLE " + TABLE_FORM + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_USER_ID + " INTEGER, "
		   		 + COLUMN_FORMSET_ONLINE_ID + " INTEGER, " + COLUMN_FORMSSTRUCTURE_ID + " INTEGER, " + COLUMN_FORM_JSON + " TEXT, "  + COLUMN_STATUS + " INTEGER, "
		   		 + COLUMN_NAME + " TEXT, " + COLUMN_FILLED_FORM_ID + " INTEGER, " + COLUMN_ONLINE_FORM + " TEXT, " + COLUMN_ONLINE_CHECKSUM + " TEXT, "
		   		 + COLUMN_DATE_MODIFIED + " TEXT, " + COLUMN_CURRENT_CHECKSUM + " TEXT, " + COLUMN_SUBMIT + " INTEGER, " + COLUMN_INVALID_GRID_SUBFORMS +  " TEXT, " + COLUMN_VALID_GRID_SUBFORMS +" TEXT)";
		   db.execSQL(CREATE_FORM_TABLE);
		   
		   // formsStructure includes checksum and ParentID (version 3), rowTag (version 6), and
		   // metaDataLink and dispatchOnly (version 18).
		   String CREATE_FORMS_STRUCTURE = "CREATE TABLE " + TABLE_FORMS_STRUCTURE 
		   		 + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
		   		 + COLUMN_FORM_JSON_ID + " INTEGER, " + COLUMN_USER_ID + " INTEGER, " + COLUMN_NAME + " TEXT, "
		   		 + COLUMN_GROUPLINKID + " INTEGER, " +  COLUMN_STRUCTUREJSON + " TEXT, "  + COLUMN_CHECKSUM + " TEXT, " + COLUMN_PARENT_ID + " INTEGER, " + COLUMN_ROW_TAG + " TEXT, "
		   		 + COLUMN_META_DATA_LINK + " INTEGER, " + COLUMN_DISPATCH_ONLY + " INTEGER)";
		   	db.execSQL(CREATE_FORMS_STRUCTURE);
		   	
		   	// formset includes formSetCreation (version 4), isHidden (version 6) and the skipped
		   	// flag (version 11). None has a DEFAULT here, so a row inserted without them holds
		   	// null.
		   	String CREATE_FORMSET_TABLE = "CREATE TABLE " + TABLE_FORMSET + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_USER_ID + " INTEGER, "
			   		 + COLUMN_FORMSET_ONLINE_ID + " INTEGER, "  + COLUMN_DATE_CREATED + " TEXT, "  + COLUMN_EXPIRY_DATE + " TEXT, " 
			   		 + COLUMN_NAME + " TEXT, " + COLUMN_FORMSET_CREATION + " TEXT, " + COLUMN_HIDDEN + " INTEGER," + COLUMN_METADATA_SKIPPED + " INTEGER)";
			   db.execSQL(CREATE_FORMSET_TABLE);
			   
			   // Each row links a metadataID and a formsetID to a TEXT value. No unique constraint
			   // covers the pair, so inserting the same pair twice keeps both rows.
			   String CREATE_FORMSET_METAVALUES_TABLE = "CREATE TABLE " + TABLE_FORMSET_METAVALUES  + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " 
						+ COLUMN_METADATA_ID + " INTEGER, " + COLUMN_FORMSET_ID + " INTEGER, " + COLUMN_VALUE + " TEXT)";
				   db.execSQL(CREATE_FORMSET_METAVALUES_TABLE);
	   
				   // The user table carries dno with DEFAULT 9001, and formsetPermissions and
				   // canSkipMeta, which the version 6 and 9 steps add to older databases.
				   String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_USER_ID + " INTEGER, " + COLUMN_THEME_ID + 
				   		" INTEGER, " + COLUMN_USER_NAME + " TEXT, " + COLUMN_FIRST_NAME + " TEXT, " + COLUMN_LAST_NAME + " TEXT, " + COLUMN_COMPANY_NAME + " TEXT, " + COLUMN_COMPANY_ID + 
				   		" INTEGER, "+ COLUMN_MEDIA_RULE + " INTEGER, "+ COLUMN_EXPIRY_DAYS + " INTEGER, "+ COLUMN_AUTOSAVE_DELAY + " INTEGER, " + COLUMN_ENCRYPTED_PWD + " TEXT, "  + COLUMN_ICON + 
				    	" INTEGER, " + COLUMN_FORMSET_PERMISSIONS + " INTEGER, " + COLUMN_SKIP_META + " INTEGER," + COLUMN_DNO  + " INTEGER DEFAULT 9001)";
				   db.execSQL(CREATE_USER_TABLE);
				   
				   
		   	
		   	// formGroup holds an onlineGroupID and a description; groupLink and formLink below
		   	// also carry onlineGroupID rather than this table's local id.
		   	String CREATE_GROUP_TABLE = "CREATE TABLE " + TABLE_GROUP + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_ONLINE_GROUP_ID + " INTEGER, "
			   		 + COLUMN_DESCRIPTION + " TEXT) ";
			   db.execSQL(CREATE_GROUP_TABLE);
			   
			   // groupLink records a ParentID and an onlineGroupID per userId; formLink below
			   // records a formsStructureID against an onlineGroupID per userId.
			   String CREATE_GROUPLINK_TABLE = "CREATE TABLE " + TABLE_GROUPLINK + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_PARENT_ID + " INTEGER, "
				   		 + COLUMN_ONLINE_GROUP_ID + " INTEGER, "+ COLUMN_USER_ID + " INTEGER) ";
				   db.execSQL(CREATE_GROUPLINK_TABLE);
				   
				   String CREATE_FORMLINK_TABLE = "CREATE TABLE " + TABLE_FORMLINK + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_ONLINE_GROUP_ID + " INTEGER, "
						 + COLUMN_FORMSSTRUCTURE_ID + " INTEGER, "+ COLUMN_USER_ID + " INTEGER) ";
				   db.execSQL(CREATE_FORMLINK_TABLE);
				   
				   // metatype is created empty, and the seed inserts at the end of this method
				   // rely on that so its three rows take ids 1, 2 and 3.
				   String CREATE_METATYPE_TABLE = "CREATE TABLE " + TABLE_METATYPE + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + COLUMN_USER_ID + " INTEGER, " 
						   	+ COLUMN_NAME + " TEXT, " + COLUMN_TEMPLATE_ID + " INTEGER) ";
					   db.execSQL(CREATE_METATYPE_TABLE);
					   
					   // metadata rows refer to metatype through metaTypeId. No foreign key is
					   // declared, so the link holds only through the ids that the seeding and
					   // other callers write.
					   String CREATE_METADATA_TABLE = "CREATE TABLE " + TABLE_METADATA + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+ COLUMN_METATYPE_ID 
							   	+ " INTEGER, "+ COLUMN_DESCRIPTION + " TEXT, "+ COLUMN_DATATYPE + " INTEGER, " + COLUMN_METADATA_ITEMID + " INTEGER, " + COLUMN_META_DATA_SELECT_OPTIONS + " TEXT)";
						   db.execSQL(CREATE_METADATA_TABLE);
						   
						   // No upgrade step touches calEvents. A new column for it needs both an
						   // entry here and a new ALTER step in onUpgrade.
						   String CREATE_CAL_EVENTS_TABLE = "CREATE TABLE " + TABLE_CALENDAR_EVENTS + "(" 
								   + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
								   	+ COLUMN_USER_ID +" INTEGER, "+ COLUMN_ACTIVE + " TEXT, "+ COLUMN_ALL_DAY + " TEXT, "+ COLUMN_ASSESSMENT_TYPE + 
								   	" INTEGER, "+ COLUMN_ASSESSMENT_TYPE_ID + " INTEGER, "+COLUMN_CALENDAR_ID + " INTEGER, "+ COLUMN_CUSTOM_TYPE +" INTEGER, "
								   	+ COLUMN_CUSTOMER_REF_1 +" TEXT, "+ COLUMN_CUSTOMER_REF_2 +" TEXT, "+ COLUMN_CUSTOMER_REF_3 +" TEXT, "
								   	+ COLUMN_END_DATE +" TEXT, "
								   	+ COLUMN_ACK +" TEXT, "+ COLUMN_ITEM_DESCRIPTION +" TEXT, "
								   	+ COLUMN_ITEM_ID +" INTEGER, "+ COLUMN_JOB_ID +" INTEGER, "+ COLUMN_JOB_TO_ASSESSOR_NO +" TEXT, "
								   	+ COLUMN_LAST_UPDATED +" TEXT, "+ COLUMN_NOTES +" TEXT, "+ COLUMN_RDSAPID +" INTEGER, "
								   	+ COLUMN_START_DATE +" TEXT, "+ COLUMN_STATUS +" INTEGER, "+ COLUMN_STATUS_DESCRIPTION
								   	+" TEXT, "+ COLUMN_TYPE +" INTEGER, " + COLUMN_ADD_ID +" INTEGER)";
							   db.execSQL(CREATE_CAL_EVENTS_TABLE);
						   
						   // calAddresses stores its own addressID next to the local id. calEvents
						   // carries addId, but no constraint in the schema ties the two together.
						   String CREATE_CAL_ADDRESSES_TABLE = "CREATE TABLE " + TABLE_CALENDAR_ADDRESSES + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
								   	+ COLUMN_USER_ID +" INTEGER, "+ COLUMN_CAL_ADDRESS_ID + " INTEGER, "+ COLUMN_ADD_LINE_1 + " TEXT, "
								   	+ COLUMN_ADD_LINE_2 +" TEXT, "+ COLUMN_CAL_COUNTRY +" INTEGER, "
								   	+ COLUMN_FIRST_NAME_CAL +" TEXT, "+ COLUMN_LAST_NAME_CAL +" TEXT, "
								   	+ COLUMN_PHONE +" TEXT, "+ COLUMN_EMAIL +" TEXT, "
								   	+ COLUMN_POST +" TEXT, "+ COLUMN_TITLE +" TEXT, "+ COLUMN_TOWN_CITY +" TEXT, "
								   	+ COLUMN_CAL_UPRN +" TEXT)";
								db.execSQL(CREATE_CAL_ADDRESSES_TABLE);
						   
						   // pendingMedia collects columns added by several steps: rowLabel
						   // (version 2), localFormId (3), Status and uuid (6), and Extension
						   // (10).
						   String CREATE_PENDING_MEDIA_TABLE = "CREATE TABLE " + TABLE_PENDING_MEDIA + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
								   	+ COLUMN_LOCATION + " TEXT, "
								    + COLUMN_ROW_TAG + " TEXT, " + COLUMN_MEDIA_FILE_TYPE + " INTEGER, " + COLUMN_USER_ID + " INTEGER, "
								    + COLUMN_FORM_ID + " INTEGER, "+ COLUMN_FILLED_FORM_ID + " INTEGER, " 
								    + COLUMN_PENDING_FORM_ID + " INTEGER, "+ COLUMN_GRID_REF + " TEXT, " + COLUMN_LOCATION_ID + " INTEGER, " 
								    + COLUMN_ROW_LABEL + " TEXT, " + COLUMN_LOCAL_FORM_ID + " INTEGER, "+ COLUMN_STATUS + " INTEGER, " +  COLUMN_UUID + " TEXT, " + COLUMN_EXT + " TEXT)";
								 	db.execSQL(CREATE_PENDING_MEDIA_TABLE);
								 	
								 	 
									   // mediaLocations keeps a TEXT location for each formsetID.
									   String CREATE_MEDIA_TABLE = "CREATE TABLE " + TABLE_MEDIA_LOCATIONS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
											 + COLUMN_LOCATION + " TEXT, "
											 + COLUMN_FORMSET_ID + " INTEGER)";
										   	db.execSQL(CREATE_MEDIA_TABLE);
				
							   
		   	// pendingForms stores formId as TEXT and uses the plural rowTags, whereas pendingMedia
		   	// and pendingGridValues have an INTEGER formId and a single rowTag.
		   	String CREATE_PENDING_FORM_TABLE = "CREATE TABLE " + TABLE_PENDING_FORM + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
				   		 + COLUMN_ROW_TAGS + " TEXT, "
				   		 + COLUMN_FORM_ID + " TEXT, "+ COLUMN_FORM_JSON + " TEXT, " + COLUMN_NAME + " TEXT, "
				   		 + COLUMN_USER_ID + " INTEGER, " + COLUMN_FILLED_FORM_ID + " INTEGER, " + COLUMN_FORMSET_ID + " INTEGER)"; 
						   	db.execSQL(CREATE_PENDING_FORM_TABLE);
						   	
				   // pendingGridValues rows hold filledFormID, formId, rowTag and gridRef with a
				   // TEXT value. None of these is unique, so several rows can share the same
				   // combination.
				   String CREATE_PENDING_GRID_TABLE = "CREATE TABLE " + TABLE_PENDING_GRID_VALUES + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
				   		 + COLUMN_FILLED_FORM_ID + " INTEGER, " 
				   		 + COLUMN_FORM_ID + " INTEGER, " +  COLUMN_VALUE + " TEXT, " + COLUMN_ROW_TAG + " TEXT, "
				   		 + COLUMN_GRID_REF + " TEXT)";
						   	db.execSQL(CREATE_PENDING_GRID_TABLE);
						   	
				// formCounters keeps a counterValue per controlID, formsStructureID and userId.
				// That combination is not declared unique.
				String CREATE_FORM_COUNTER_TABLE = "CREATE TABLE " + TABLE_FORM_COUNTERS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " 
								+ COLUMN_COUNTER_VALUE + " INTEGER, "+  COLUMN_CONTROL_ID + " TEXT, "
								+ COLUMN_FORMSSTRUCTURE_ID + " INTEGER, "
								+ COLUMN_USER_ID + " INTEGER)";
								db.execSQL(CREATE_FORM_COUNTER_TABLE);
								
				// This currencyData already includes DateCreated. Upgraded databases reach the
				// same layout in two steps: the table in version 4 and the column in version 6.
				String CREATE_CURRENCY_DATA_TABLE = "CREATE TABLE " + TABLE_CURRENCY_DATA + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_COMPANY_ID + " INTEGER, " +  COLUMN_COUNTRY_CODE + " TEXT, " + COLUMN_COUNTRY_DESC + " TEXT, "
						+ COLUMN_COUNTRY_RATE + " TEXT, "+ COLUMN_DATE_CREATED + " TEXT)";
								db.execSQL(CREATE_CURRENCY_DATA_TABLE);
								
				// userGroups maps a userId to a groupID; the version 5 step creates it for older
				// databases.
				String CREATE_USER_GROUPS_TABLE = "CREATE TABLE " + TABLE_USER_GROUPS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_USER_ID + " INTEGER, " +  COLUMN_GROUP_ID + " INTEGER)";
								db.execSQL(CREATE_USER_GROUPS_TABLE);
								
								
				// Columns named as colours are INTEGER and the image and name columns are TEXT;
				// themeDate is the one column the version 6 step adds to older themes tables.
				String CREATE_THEMES_TABLE = "CREATE TABLE " + TABLE_THEMES + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_COMPANY_ID + " INTEGER, " +  COLUMN_APP_ICON + " TEXT, " + COLUMN_APP_NAME + " TEXT, "
						+ COLUMN_BACKDROP + " TEXT, "+ COLUMN_DASHBOARD_BACKGROUND_COLOUR + " INTEGER, "+ COLUMN_DEFAULT_VIEW_BACKGROUND_COLOUR + 
						" INTEGER, "+ COLUMN_THEME_ONLINE_ID + " INTEGER, "+ COLUMN_LOGIN_SCREEN + " TEXT, "+ COLUMN_LOGIN_TEXT_COLOUR + "  INTEGER, "
						+ COLUMN_LOGO_LARGE + " TEXT, "+ COLUMN_LOGO_LOGIN + " TEXT, "+ COLUMN_LOGO_NORMAL + " TEXT, "
						+ COLUMN_MAIN_BUTTON_BACKGROUND + " TEXT, "+ COLUMN_MAIN_BUTTON_RESIZE_BACKGROUND + " TEXT, " + COLUMN_MAIN_BUTTON_TEXT_COLOUR + " INTEGER, "+
						COLUMN_MAIN_COLOUR  + " INTEGER, "+ COLUMN_SUB_BUTTON_BACKGROUND  + " TEXT, "+ COLUMN_SUB_BUTTON_TEXT_COLOUR  + " INTEGER, "
						+ COLUMN_SUB_COLOUR  + " INTEGER, "+ COLUMN_THEME_NAME  + " TEXT, "+ COLUMN_THEME_DATE  + " TEXT)";
								db.execSQL(CREATE_THEMES_TABLE);
				// The three datatable tables are created together here and in the version 7 step,
				// with identical SQL in both places.
				String CREATE_DATATABLES_TABLE = "CREATE TABLE " + TABLE_DATATABLES + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_DATATABLE_ID + " INTEGER, " +  COLUMN_DATE_MODIFIED + " TEXT, " + COLUMN_NAME + " TEXT)";
								db.execSQL(CREATE_DATATABLES_TABLE);
				// datatableLinks stores userId as TEXT, whereas the other tables declare it
				// INTEGER.
				String CREATE_DATATABLE_LINKS_TABLE = "CREATE TABLE " + TABLE_DATATABLE_LINKS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_DATATABLE_ID + " INTEGER, " +  COLUMN_USER_ID + " TEXT)";
								db.execSQL(CREATE_DATATABLE_LINKS_TABLE);
				String CREATE_DATATABLES_COLUMN_TABLE = "CREATE TABLE " + TABLE_DATATABLE_COLUMNS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_COLUMN_ID + " INTEGER, "     + COLUMN_DATATABLE_ID + " INTEGER, "   +  COLUMN_NAME+ " TEXT, "
						+  COLUMN_TYPE+ " TEXT, " +  COLUMN_LENGTH + " INTEGER, "+ COLUMN_VISIBLE + " INTEGER, "+
						COLUMN_DELETED + " INTEGER)";
											db.execSQL(CREATE_DATATABLES_COLUMN_TABLE);
				
				// notifications uses snake_case column names and has its own status and active
				// columns; the version 14 step creates it for older databases.
				String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE " + TABLE_NOTIFICATIONS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_NOTE_ID + " INTEGER, "     + COLUMN_NOTE_USERID + " INTEGER, "   +  COLUMN_NOTE_INSTANTID+ " INTEGER, "
						+  COLUMN_NOTE_FILLEDFORMID+ " INTEGER, " +  COLUMN_NOTE_COMPANY_ID + " INTEGER, "+ COLUMN_NOTE_TITLE + " TEXT, "+
						COLUMN_NOTE_MESSAGE + " TEXT, "+ COLUMN_NOTE_RETURN_MESSAGE + " TEXT, "+ COLUMN_NOTE_DATE_ADDED + " TEXT, "+ COLUMN_NOTE_TYPE + " TEXT, "+
						COLUMN_NOTE_STATUS + " INTEGER, "+ COLUMN_NOTE_ACTIVE + " INTEGER, "+ COLUMN_NOTE_FORM_FIELD + " TEXT )";
											db.execSQL(CREATE_NOTIFICATIONS_TABLE);
					
				// removals holds a formsetID, a removal time and an isDeleted flag; the version 15
				// step creates it for older databases.
				String CREATE_REMOVAL_TABLE = "CREATE TABLE " + TABLE_REMOVAL + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_FORMSET_ID + " INTEGER, "     + COLUMN_REMOVAL_DATE_TIME + " TEXT, "   +  COLUMN_DELETED + " INTEGER)";
														db.execSQL(CREATE_REMOVAL_TABLE)	;
				// metaDataAllocations links a userId and a metadataID with an isDeleted flag; the
				// version 18 step creates it for older databases.
				String CREATE_META_DATA_ALLOCATION_TABLE = "CREATE TABLE " + TABLE_METADATA_ALLOCATIONS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_USER_ID + " INTEGER, "     + COLUMN_METADATA_ID + " INTEGER, "   +  COLUMN_DELETED + " INTEGER)";
														db.execSQL(CREATE_META_DATA_ALLOCATION_TABLE)	;
							   
		
							   //create the meta type for companies, persons and address
							   ContentValues metaTypeCompanyValues = new ContentValues();
							   // The seed types are stored with userId 0 and no templateID, so
							   // their template column is null.
							   metaTypeCompanyValues.put(MySQLiteHelper.COLUMN_USER_ID, 0);
							   metaTypeCompanyValues.put(MySQLiteHelper.COLUMN_NAME, "Company");

							   // metatype is empty at this point and its id is AUTOINCREMENT, so
							   // Company gets id 1, Property id 2 and Person id 3. The metaTypeId
							   // values 1, 3 and 2 used in the metadata seeds below depend on this
							   // insertion order.
							   db.insert(MySQLiteHelper.TABLE_METATYPE, null, metaTypeCompanyValues);
							   
							   //address
							   ContentValues metaTypeAddressValues = new ContentValues();
							   metaTypeAddressValues.put(MySQLiteHelper.COLUMN_USER_ID, 0);
							   metaTypeAddressValues.put(MySQLiteHelper.COLUMN_NAME, "Property");

							   db.insert(MySQLiteHelper.TABLE_METATYPE, null, metaTypeAddressValues);
							   
							   //person
							   ContentValues metaTypePersonValues = new ContentValues();
							   metaTypePersonValues.put(MySQLiteHelper.COLUMN_USER_ID, 0);
							   metaTypePersonValues.put(MySQLiteHelper.COLUMN_NAME, "Person");

							   db.insert(MySQLiteHelper.TABLE_METATYPE, null, metaTypePersonValues);
							   
							   //create the default metadata
						       ContentValues metaDataInitialValuesCompany = new ContentValues();
						       // A single ContentValues is reused for every company field. put
						       // replaces the value of an existing key, so each insert sends the
						       // latest description, Datatype and metaTypeId, and nothing from the
						       // previous field carries over.
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Name");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       // metaTypeId 1 is the Company row, the first metatype row inserted
						       // above.
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       // db.insert returns -1 on failure instead of throwing. The result
						       // is ignored here, so a seed row that fails to insert is simply
						       // absent.
						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Address Line 1");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Address Line 2");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Address Line 3");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "City");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Postcode");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Email");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Telephone");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       // Company gets nine default fields, Name through Registration No.,
						       // Person five and Property eight. In a fresh table that gives
						       // metadata ids 1 to 9 for Company, 10 to 14 for Person and 15 to 22
						       // for Property.
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Registration No.");
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesCompany.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesCompany);
						       
						       
						       ContentValues metaDataInitialValuesPerson = new ContentValues();
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "First Name");
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       // metaTypeId 3 is Person, the third metatype row inserted above.
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 3);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
						       
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Last Name");
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 3);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
						       
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Employee Number");
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 3);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
						       
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Email");
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 3);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
						       
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Telephone");
						       // Telephone is the only seeded field with Datatype 2; every other
						       // default uses 1.
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 2);
						       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 3);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
						       
						     //Property
						       ContentValues metaDataInitialValuesProperty = new ContentValues();
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Name");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       // metaTypeId 2 is Property, the second metatype row inserted above.
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Address Line 1");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Address Line 2");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Address Line 3");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "City");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Postcode");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Email");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
						       
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Telephone");
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
						       metaDataInitialValuesProperty.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

						       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesProperty);
	}

	/**
	 * Called by the framework inside one transaction when the stored version is lower than
	 * DATABASE_VERSION. The if blocks are cumulative, not else-if. A database at version 5, for
	 * example, runs every block from oldVersion < 6 through oldVersion < 18 in ascending order and
	 * ends with the layout onCreate builds. newVersion is not read.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
		// Adds six metadata rows: Email and Telephone for Company, Email for Person, and Name,
		// Email and Telephone for Property. These rows take ids after any existing metadata rows,
		// so their ids differ from those a fresh install gives the same fields.
		if (oldVersion < 2) {
			
			// Reused for all six inserts below, whichever type they belong to; each put replaces
			// the previous value for its key.
			ContentValues metaDataInitialValuesPerson = new ContentValues();
			//Company
			//email
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Email");
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

		       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
		       
		     //phone
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Telephone");
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 1);

		       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
			//Person
			//email
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Email");
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 3);

		       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
			//Property
			//Name
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Name");
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

		       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
		       
		     //email
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Email");
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

		       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
		       
		     //phone
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DESCRIPTION, "Telephone");
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_DATATYPE, 1);
		       metaDataInitialValuesPerson.put(MySQLiteHelper.COLUMN_METATYPE_ID, 2);

		       db.insert(MySQLiteHelper.TABLE_METADATA, null, metaDataInitialValuesPerson);
		       
		       // rowLabel is added after the inserts. The steps up to version 7 have no try/catch,
		       // so an exception here propagates, the framework rolls back the whole upgrade and
		       // the stored version stays unchanged.
		       db.execSQL("ALTER TABLE " + TABLE_PENDING_MEDIA + " ADD COLUMN " + COLUMN_ROW_LABEL + " TEXT");
		}
		if (oldVersion < 3) {
			// localFormId is added with DEFAULT 0, so existing media rows read 0 rather than null.
			db.execSQL("ALTER TABLE " + TABLE_PENDING_MEDIA + " ADD COLUMN " + COLUMN_LOCAL_FORM_ID + " INETEGER DEFAULT 0");
			db.execSQL("ALTER TABLE " + TABLE_FORMS_STRUCTURE + " ADD COLUMN " + COLUMN_CHECKSUM + " TEXT ");
			db.execSQL("ALTER TABLE " + TABLE_FORMS_STRUCTURE + " ADD COLUMN " + COLUMN_PARENT_ID + " INTEGER DEFAULT 0 ");
		}
		// The currency table created here has no DateCreated; the version 6 step adds it, so a
		// database starting at version 3 ends with the same columns as onCreate.
		if (oldVersion < 4) {
			db.execSQL("ALTER TABLE " + TABLE_FORMSET + " ADD COLUMN " + COLUMN_FORMSET_CREATION + " TEXT ");
			//add the currency data table
			String CREATE_CURRENCY_DATA_TABLE = "CREATE TABLE " + TABLE_CURRENCY_DATA + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
					+ COLUMN_COMPANY_ID + " INTEGER, " +  COLUMN_COUNTRY_CODE + " TEXT, " + COLUMN_COUNTRY_DESC + " TEXT, "
					+ COLUMN_COUNTRY_RATE + " TEXT)";
							db.execSQL(CREATE_CURRENCY_DATA_TABLE);
		}
		
		if (oldVersion < 5) {
			//add the user groups table
			String CREATE_USER_GROUPS_TABLE = "CREATE TABLE " + TABLE_USER_GROUPS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
					+ COLUMN_USER_ID + " INTEGER, " +  COLUMN_GROUP_ID + " INTEGER)";
							db.execSQL(CREATE_USER_GROUPS_TABLE);

		}
		// The static flag on MyApplication is set before the ALTER statements run. It therefore
		// stays set for this process even if a later statement fails and the transaction is rolled
		// back.
		if (oldVersion < 6) {
				//flags the json fields of online forms for conversion
				MyApplication.jsonToConvert = true;
			
				//add the new fields
				db.execSQL("ALTER TABLE " + TABLE_FORMS_STRUCTURE + " ADD COLUMN " + COLUMN_ROW_TAG + " INTEGER DEFAULT 0 ");
				db.execSQL("ALTER TABLE " + TABLE_THEMES + " ADD COLUMN " + COLUMN_THEME_DATE + " TEXT ");
				db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + COLUMN_FORMSET_PERMISSIONS + " INTEGER DEFAULT 0 ");
				db.execSQL("ALTER TABLE " + TABLE_FORMSET + " ADD COLUMN " + COLUMN_HIDDEN + " INTEGER DEFAULT 0 ");
				db.execSQL("ALTER TABLE " + TABLE_METADATA + " ADD COLUMN " + COLUMN_META_DATA_SELECT_OPTIONS + " TEXT ");
				db.execSQL("ALTER TABLE " + TABLE_PENDING_MEDIA + " ADD COLUMN " + COLUMN_STATUS + " INTEGER DEFAULT 0 ");
				db.execSQL("ALTER TABLE " + TABLE_PENDING_MEDIA + " ADD COLUMN " + COLUMN_UUID + " TEXT ");
				// Needs the currencyData table from the version 4 step or from onCreate; an ALTER
				// on a missing table throws.
				db.execSQL("ALTER TABLE " + TABLE_CURRENCY_DATA + " ADD COLUMN " + COLUMN_DATE_CREATED + " TEXT ");
			
		}
		// Adds the checksum and modification columns to form and creates the three datatable
		// tables, using the same SQL as onCreate.
		if (oldVersion < 7) {
			//add the new fields
			db.execSQL("ALTER TABLE " + TABLE_FORM + " ADD COLUMN " + COLUMN_ONLINE_CHECKSUM + " TEXT ");
			db.execSQL("ALTER TABLE " + TABLE_FORM + " ADD COLUMN " + COLUMN_DATE_MODIFIED + " TEXT ");
			db.execSQL("ALTER TABLE " + TABLE_FORM + " ADD COLUMN " + COLUMN_CURRENT_CHECKSUM + " TEXT ");
			
			String CREATE_DATATABLES_TABLE = "CREATE TABLE " + TABLE_DATATABLES + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
					+ COLUMN_DATATABLE_ID + " INTEGER, " +  COLUMN_DATE_MODIFIED + " TEXT, " + COLUMN_NAME + " TEXT)";
							db.execSQL(CREATE_DATATABLES_TABLE);
			String CREATE_DATATABLE_LINKS_TABLE = "CREATE TABLE " + TABLE_DATATABLE_LINKS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
					+ COLUMN_DATATABLE_ID + " INTEGER, " +  COLUMN_USER_ID + " TEXT)";
							db.execSQL(CREATE_DATATABLE_LINKS_TABLE);
			String CREATE_DATATABLES_COLUMN_TABLE = "CREATE TABLE " + TABLE_DATATABLE_COLUMNS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
					+ COLUMN_COLUMN_ID + " INTEGER, "     + COLUMN_DATATABLE_ID + " INTEGER, "   +  COLUMN_NAME+ " TEXT, "
					+  COLUMN_TYPE+ " TEXT, " +  COLUMN_LENGTH + " INTEGER, "+ COLUMN_VISIBLE + " INTEGER, "+
					COLUMN_DELETED + " INTEGER)";
										db.execSQL(CREATE_DATATABLES_COLUMN_TABLE);
		}
		// From here on each step wraps its SQL in try/catch. A failure, such as a column that
		// already exists, is printed and skipped, the step still counts as done, and later steps
		// continue.
		if (oldVersion < 8) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_FORM + " ADD COLUMN " + COLUMN_SUBMIT + " TEXT ");
			} catch (SQLException e) { e.printStackTrace(); }
		}
		if (oldVersion < 9) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + COLUMN_SKIP_META + " TEXT ");
			} catch (SQLException e) { e.printStackTrace(); }
		}
		if (oldVersion < 10) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_PENDING_MEDIA + " ADD COLUMN " + COLUMN_EXT + " TEXT ");
			} catch (SQLException e) { e.printStackTrace(); }
		}
		// Catches SQLiteException, a subclass of android.database.SQLException, so this step and
		// the next two catch a narrower set of errors than the steps before them.
		if (oldVersion < 11) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_FORMSET + " ADD COLUMN " + COLUMN_METADATA_SKIPPED +  " INTEGER DEFAULT 0 ");
			} catch (SQLiteException e) { e.printStackTrace(); }
		}
		if (oldVersion < 12) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_METADATA + " ADD COLUMN " + COLUMN_METADATA_ITEMID +  " INTEGER DEFAULT 0 ");
			} catch (SQLiteException e) { e.printStackTrace(); }
		}

		// Existing user rows receive 9001 through the DEFAULT, matching the default declared in
		// onCreate.
		if (oldVersion < 13) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_USER + " ADD COLUMN " + COLUMN_DNO +  " INTEGER DEFAULT 9001 ");
			} catch (SQLiteException e) { e.printStackTrace(); }
		}
		// If the CREATE fails, for example because notifications already exists, the error is
		// printed and the version still advances.
		if (oldVersion < 14) {
			try {
				String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE " + TABLE_NOTIFICATIONS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_NOTE_ID + " INTEGER, "     + COLUMN_NOTE_USERID + " INTEGER, "   +  COLUMN_NOTE_INSTANTID+ " INTEGER, "
						+  COLUMN_NOTE_FILLEDFORMID+ " INTEGER, " +  COLUMN_NOTE_COMPANY_ID + " INTEGER, "+ COLUMN_NOTE_TITLE + " TEXT, "+
						COLUMN_NOTE_MESSAGE + " TEXT, "+ COLUMN_NOTE_RETURN_MESSAGE + " TEXT, "+ COLUMN_NOTE_DATE_ADDED + " TEXT, "+ COLUMN_NOTE_TYPE + " TEXT, "+
						COLUMN_NOTE_STATUS + " INTEGER, "+ COLUMN_NOTE_ACTIVE + " INTEGER, "+ COLUMN_NOTE_FORM_FIELD + " TEXT )";
											db.execSQL(CREATE_NOTIFICATIONS_TABLE);
			} catch (SQLException e) { e.printStackTrace(); } 
		}		
		if (oldVersion < 15) {
			try {
				String CREATE_REMOVAL_TABLE = "CREATE TABLE " + TABLE_REMOVAL + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_FORMSET_ID + " INTEGER, "     + COLUMN_REMOVAL_DATE_TIME + " TEXT, "   +  COLUMN_DELETED + " INTEGER)";
														db.execSQL(CREATE_REMOVAL_TABLE)	;
			} catch (SQLException e) { e.printStackTrace(); } 
		}
		
		if (oldVersion < 16) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_FORM + " ADD COLUMN " + COLUMN_INVALID_GRID_SUBFORMS + " TEXT ");
			} catch (SQLException e) { e.printStackTrace(); }
		}
		
		if (oldVersion < 17) {
			try {
				db.execSQL("ALTER TABLE " + TABLE_FORM + " ADD COLUMN " + COLUMN_VALID_GRID_SUBFORMS + " TEXT ");
			} catch (SQLException e) { e.printStackTrace(); }
		}
		
		// All three statements share one try. If the CREATE TABLE throws, the two ALTERs on
		// formsStructure are skipped while the version still advances to 18.
		if (oldVersion < 18) {
			try {
				String CREATE_META_DATA_ALLOCATION_TABLE = "CREATE TABLE " + TABLE_METADATA_ALLOCATIONS + "(" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "  
						+ COLUMN_USER_ID + " INTEGER, "     + COLUMN_METADATA_ID + " INTEGER, "   +  COLUMN_DELETED + " INTEGER)";
														db.execSQL(CREATE_META_DATA_ALLOCATION_TABLE)	;
				// DEFAULT 0 fills metaDataLink and dispatchOnly for structures stored before this
				// step.
				db.execSQL("ALTER TABLE " + TABLE_FORMS_STRUCTURE + " ADD COLUMN " + COLUMN_META_DATA_LINK + " INTEGER DEFAULT 0 ");
				db.execSQL("ALTER TABLE " + TABLE_FORMS_STRUCTURE + " ADD COLUMN " + COLUMN_DISPATCH_ONLY + " INTEGER DEFAULT 0 ");						   
			} catch (SQLException e) { e.printStackTrace(); }
		}

		
	}
	
}
