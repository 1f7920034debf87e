/*
 * Keeps the app's database constants, the static steps that move the local SQLite store from one
 * schema version to another, and a routine that sets up the server session again. before() works
 * through version thresholds in ascending order on one BaseModel whose table name is switched
 * between steps. Those steps add columns, create tables and indexes, and rewrite seed rows, and a
 * row or index probe makes most inserts skip when their marker already exists. after() works
 * through entity classes instead of raw SQL: it cleans the settings of each loaded user inside one
 * transaction and, on upgrades crossing 41, refreshes the current user's activity. relogin()
 * chains logout, login and upload calls on the shared API instance, and every error callback
 * writes the shared static mSyncError.
 */
package gt.outlier.nutritionist.db;

import android.content.Context;
import android.database.Cursor;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.CommonUtils;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Holds only static members, so no instance is ever needed. The public static fields that are not
 * final can be reassigned by any caller at run time; only the int constant is fixed when the code
 * is compiled.
 */
public class Config {
    /**
     * A compile-time constant, so Java copies the value 120 into any class that reads it; changing
     * it means rebuilding those classes too, not just this one.
     */
    public static final int PFA_REVERS_TIMER_VALUE = 120;
    /**
     * EN: There are containing debug information into console.
     * FR: Il contient les informations de débogage dans la console.
     */
    public static boolean IS_DEBUG = true;
    /**
     * EN: Db name zip
     * FR: Nom de la base de données zip
     */
    public static String DB_ZIP = "nutritionist.zip";
    /**
     * EN: Db name sqlite
     * FR: Nom de la base de données sqlite
     */
    public static String DB_NAME = "Nutritionist.sqlite";
    /**
     * EN: Entity location
     * FR: L'emplacement de l'entité
     */
    public static String ENTITY_PACKAGE = "gt.outlier.nutritionist.entity";


    /**
     * EN: Sequence table name
     * FR: Nom de la table des séquences
     */
    public static String SEQUNCE_TABLE = "nt_sequence";
    /**
     * DB Size in bytes
     */
    public static long DB_SIZE_IN_BYTES = 124518400;
    /**
     * Last error message reported by a relogin() callback. Only the setter's success callback
     * resets it to null. The success callbacks of logout, login and upload leave it untouched, so
     * a later success does not erase an earlier failure. Being static, it is shared by every
     * relogin() call, and the last one to fail wins.
     */
    private static String mSyncError = null;

    /**
     * Applies raw schema and data changes for an upgrade from oldVersion to newVersion. Most
     * blocks fire only when the range crosses their threshold N, meaning oldVersion < N and
     * newVersion >= N. For example, old 45 and new 72 runs the 50, 60, 61, 68, 70, 71 and 72
     * blocks, skips the 15 block, and skips the last block because it needs newVersion >= 79.
     * Blocks run in ascending threshold order, so later ones can build on earlier ones, as the 71
     * block does with restaurants created at 50.
     */
    public static void before(Context context, int oldVersion, int newVersion) {
        // Crossing 15 signs the user out at the session level and removes the database file whose
        // directory is recorded under database_file.
        if (oldVersion < 15 && newVersion >= 15) {
            // The ids are set to 0 and the token and role to empty strings rather than removed, so
            // later reads of these keys return those values instead of their defaults.
            Session.setInt(context, "user_id", 0);
            Session.setInt(context, "super_user_id", 0);
            Session.setString(context, "user_token", "");
            Session.setString(context, "user_role", "");
            // The stored path is joined to DB_NAME by plain string concatenation, so it must end
            // with a path separator: a stored "db/" yields "db/Nutritionist.sqlite", while "db"
            // would yield "dbNutritionist.sqlite".
            String dataFile = Session.getString(context, "database_file", null);
            // A null or empty value skips the delete, and the stored path itself must exist before
            // the joined file is even tested.
            if (dataFile != null && !dataFile.isEmpty()) {
                if (new File(dataFile).exists()) {
                    File dataBase = new File(dataFile + Config.DB_NAME);
                    if (dataBase.exists()) {
                        dataBase.delete();
                    }
                }
            }
        }
        // One cursor variable is reused by every probe below. Each probe reads getCount() and
        // closes the cursor on the next line, so no probe cursor stays open across blocks.
        Cursor cursor = null;
        // One BaseModel serves every step in this method. It starts with an empty table name and
        // is pointed at a table with setTableName before each table-specific step. The return
        // value of setTableName is chained straight into addColumn or createTable.
        BaseModel model = new BaseModel(context, "");
        // Crossing 50 widens four existing tables, creates reviews, owners, restaurants and
        // menuitems, seeds restaurants and adds three indexes. Each createTable call takes
        // parallel arrays: position i of the column array names the column whose type sits at
        // position i of the type array. A new column therefore has to be added to both arrays at
        // the same index.
        if (oldVersion < 50 && newVersion >= 50) {
            // foodsformeal gains three VARCHAR name columns and an INTEGER isChecked.
            // recipeingredients, below, gets the same three name columns without the flag.
            model.setTableName("foodsformeal")
                    .addColumn("servingName", "VARCHAR")
                    .addColumn("categoryName", "VARCHAR")
                    .addColumn("brandName", "VARCHAR")
                    .addColumn("isChecked", "INTEGER");

            model.setTableName("recipeingredients")
                    .addColumn("servingName", "VARCHAR")
                    .addColumn("categoryName", "VARCHAR")
                    .addColumn("brandName", "VARCHAR");

            // usersettings gains eighteen INTEGER columns: three use_ flags, distance, min/max
            // pairs for calories, protein, carbs and fat, and proc_ min/max pairs for protein,
            // carbs and fat.
            model.setTableName("usersettings")
                    .addColumn("use_gps", "INTEGER")
                    .addColumn("use_nutr", "INTEGER")
                    .addColumn("use_proc", "INTEGER")
                    .addColumn("distance", "INTEGER")
                    .addColumn("calories_max", "INTEGER")
                    .addColumn("calories_min", "INTEGER")
                    .addColumn("protein_max", "INTEGER")
                    .addColumn("protein_min", "INTEGER")
                    .addColumn("carbs_max", "INTEGER")
                    .addColumn("carbs_min", "INTEGER")
                    .addColumn("fat_max", "INTEGER")
                    .addColumn("fat_min", "INTEGER")
                    .addColumn("proc_protein_max", "INTEGER")
                    .addColumn("proc_protein_min", "INTEGER")
                    .addColumn("proc_carbs_max", "INTEGER")
                    .addColumn("proc_carbs_min", "INTEGER")
                    .addColumn("proc_fat_max", "INTEGER")
                    .addColumn("proc_fat_min", "INTEGER");
            // userrolelinker gains updatedDate as INTEGER and payload as VARCHAR here. Its
            // productName column is added separately by the 60 block.
            model.setTableName("userrolelinker").
                    addColumn("updatedDate", "INTEGER").
                    addColumn("payload", "VARCHAR");
            // reviews has eleven columns matched by eleven types. Its _id is typed plain INTEGER,
            // not INTEGER PRIMARY KEY as in owners, restaurants and menuitems, so these type
            // strings declare no key for this table.
            String[] reviewColumns = new String[]{"_id", "text",
                    "user_first_name", "user_last_name", "user_gender", "user_photo_prefix", "user_photo_suffix",
                    "photo_prefix", "photo_suffix",
                    "created_at", "_status"};
            String[] reviewTypes = new String[]{"INTEGER", "VARCHAR",
                    "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR", "VARCHAR",
                    "VARCHAR", "VARCHAR",
                    "INTEGER", "INTEGER"};
            model.setTableName("reviews").createTable(reviewColumns, reviewTypes);
            // owner_id is INTEGER PRIMARY KEY NOT NULL, which in SQLite makes it an alias of the
            // table's rowid. The two indexes on this table are created after the menuitems step.
            String[] ownerColumns = new String[]{"owner_id", "entity_id",
                    "entity_name", "user_id", "created_at", "_status"};
            String[] ownerTypes = new String[]{"INTEGER PRIMARY KEY NOT NULL", "INTEGER",
                    "VARCHAR", "INTEGER", "INTEGER", "INTEGER"};
            model.setTableName("owners").createTable(ownerColumns, ownerTypes);
            // restaurants has eleven columns and eleven types. When the table is created from
            // these types, _status defaults to 0. The seed insert below names only four columns,
            // so its rows get _status 0 and NULL in the other unnamed columns.
            String[] restaurantColumns = new String[]{"restaurant_id", "restaurant_name", "menustat_id", "logo_image",
                    "distance", "lat", "lng", "foursquare_id", "google_id", "yelp_id", "_status"};
            String[] restaurantTypes = new String[]{"INTEGER PRIMARY KEY NOT NULL", "VARCHAR",
                    "INTEGER", "VARCHAR",
                    "INTEGER", "DOUBLE", "DOUBLE",
                    "VARCHAR", "VARCHAR", "VARCHAR", "INTEGER NOT NULL DEFAULT 0"};
            model.setTableName("restaurants").createTable(restaurantColumns, restaurantTypes);
            // The seed runs only when model.count() returns zero or less while the model points at
            // restaurants. Entering this block again over a populated table therefore adds no
            // second copy of ids 1 to 159.
            if (model.count() <= 0) {
                model.query("INSERT INTO `restaurants` (restaurant_id, restaurant_name, menustat_id, logo_image) VALUES (1,'7 Eleven',13010,'7_eleven.png'),(2,'A&W',13011,'A&W.png'),(3,'Applebee''s',12944,'applebee_s.png'),(4,'Arby''s',12945,'arbys.png'),(5,'Au Bon Pain',13012,'au_bon_pain.png'),(6,'Auntie Anne''s',13013,'auntie_anne_s.png'),(7,'Bahama Breeze',13014,'bahama_breeze.png'),(8,'Baja Fresh',13015,'baja_fresh.png'),(9,'Baskin Robbins',12946,'baskin_robbins.png'),(10,'Beef ''O'' Brady''s',13016,'beef_o_brady_s.png'),(11,'Bertucci''s',13017,'bertucci_s.png'),(12,'BJ''s Restaurant & Brewhouse',13094,'bj_s_restaurant_&_brewhouse.png'),(13,'Black Angus Steakhouse',13080,'black_angus.png'),(14,'Bob Evans',12947,'bob_evans.png'),(15,'Bojangles',12948,'bojangles.png'),(16,'Bonefish Grill',13081,'bonefish.png'),(17,'Boston Market',12949,'boston_market.png'),(18,'Braum''s Ice Cream & Dairy',13018,'braum_s_ice_cream_&_dairy.png'),(19,'Bruegger''s Bagels',13019,'bruegger_s_bagels.png'),(20,'Burger King',12950,'burger_king.png'),(21,'California Pizza Kitchen',12951,'california_pizza_kitchen.png'),(22,'Captain D''s',12952,'captain_d_s.png'),(23,'Caribou Coffee',13020,'caribou_coffee.png'),(24,'Carino''s Italian Grill',13021,'carinos_italian_grill.png'),(25,'Carl''s Jr.',12953,'carl_s_jr..png'),(26,'Carrabba''s Italian Grill',13022,'carrabba_s_italian_grill.png'),(27,'Casey''s General Store',13023,'casey_s_general_store.png'),(28,'Champps Americana',13024,'champps_americana.png'),(29,'Charley''s Grilled Subs',13025,'charley_s_grilled_subs.png'),(30,'Checker''s Drive-In/Rallys',12954,'checkers_rallys.png'),(31,'Chevy''s Fresh Mex',13026,'chevy_s_fresh_mex.png'),(32,'Chick-Fil-A',12955,'chick-fil-a.png'),(33,'Chili''s',12956,'chili_s.png'),(34,'Chipotle',12957,'chipotle.png'),(35,'Chuck E. Cheese',13027,'chuck_e._cheese.png'),(36,'Church''s Chicken',12958,'church_s_chicken.png'),(37,'Ci Ci''s Pizza',12959,'ci_ci_s_pizza.png'),(38,'Claim Jumper',13028,'claim_jumpera.png'),(39,'Coco''s',13082,'coco_s.png'),(40,'Cold Stone Creamery',13029,'cold_stone_creamery.png'),(41,'Corner Bakery Cafe',13030,'corner_bakery_cafe.png'),(42,'Cosi',13031,'cosi.png'),(43,'Culver''s',12960,'culver_s.png'),(44,'Dairy Queen',12961,'dairy_queen.png'),(45,'Del Taco',12962,'del_taco.png'),(46,'Denny''s',12963,'denny_s.png'),(47,'Dickey''s Barbecue Pit',13032,'dickey_s_barbecue_pit.png'),(48,'Dominos',12964,'dominos.png'),(49,'Donato''s Pizza',13033,'donatos.png'),(50,'Dunkin'' Donuts',12965,'dunkin_donuts.png'),(51,'Eat ''n Park',13034,'eat_n_park.png'),(52,'Einstein Bros',12966,'einstein_bros.png'),(53,'El Pollo Loco',12967,'el_pollo_loco.png'),(54,'El Torito',13035,'el_torito.png'),(55,'Elephant Bar',13036,'elephant_bar.png'),(56,'Famous Dave''s',13095,'famous_dave_s.png'),(57,'Fazoli''s',13037,'fazoli_s.png'),(58,'Firehouse Subs',13038,'firehouse_subs.png'),(59,'Five Guys',12968,'five_guys.png'),(60,'Freddy''s Frozen Custard & Steakburgers',13096,'freddy_s_frozen_custard_&_steakburgers.png'),(61,'Friendly''s',12969,'friendly_s.png'),(62,'Fuddruckers',13083,'fuddruckers.png'),(63,'Godfather''s Pizza',13039,'godfather_s_pizza.png'),(64,'Golden Corral',12970,'golden_corral.png'),(65,'Hardee''s',12971,'hardee_s.png'),(66,'HomeTown Buffet',13040,'hometown_buffet.png'),(67,'Houlihan''s',13041,'houlihan_s.png'),(68,'Hungry Howie''s Pizza',13042,'hungry_howie_s_pizza.png'),(69,'IHOP',12972,'ihop.png'),(70,'In-N-Out Burger',12973,'in-n-out_burger.png'),(71,'Jack in the Box',12974,'jack_in_the_box.png'),(72,'Jamba Juice',12975,'jamba_juice.png'),(73,'Jason''s Deli',12976,'jason_s_deli.png'),(74,'Jersey Mike''s Subs',13043,'jersey_mike_s_subs.png'),(75,'Jimmy John''s',12977,'jimmy_john_s.png'),(76,'Joe''s Crab Shack',13044,'joe_s_crab_shack.png'),(77,'Johnny Rockets',13045,'johnny_rockets_logo.png'),(78,'KFC',12978,'kfc.png'),(79,'Krispy Kreme',13046,'krispy_kreme.png'),(80,'Krystal',12979,'krystal.png'),(81,'la Madeleine Country French Caf\u00d0\u00b9',13102,'lamad_logo_brown_filigree.png'),(82,'LaRosa''s Pizzeria',13084,'larosa_s_pizzeria.png'),(83,'Little Caesars',12980,'little_caesars.png'),(84,'Long John Silver''s',12981,'long_john_silver_s.png'),(85,'LongHorn Steakhouse',12982,'longhorn_steakhouse.png'),(86,'Luby''s',13047,'luby_s.png'),(87,'Maggiano''s Little Italy',13048,'maggiano_s_little_italy.png'),(88,'Marco''s Pizza',13085,'marco_s_pizza.png'),(89,'Marie Callender''s',13049,'marie_callenders.png'),(90,'Max & Erma''s',13086,'max_ermas.png'),(91,'McAlister''s Deli',13050,'mcalisters_deli.png'),(92,'McDonald''s',12983,'mcdonalds.png'),(93,'Menchie''s Frozen Yogurt',13097,'menchies.png'),(94,'Miller''s Ale House',13098,'millers_ale_house.png'),(95,'Mimi''s Cafe',13051,'mimis_cafe.png'),(96,'Moe''s Southwest Grill',13052,'moes.png'),(97,'Ninety Nine',13053,'99-logo-reg.png'),(98,'Noodles & Company',13054,'noodles-and-company.png'),(99,'O''Charley''s',12984,'ocharleys.png'),(100,'Old Chicago',13055,'old_chicago.png'),(101,'Olive Garden',12985,'olive_garden.png'),(102,'On the Border',13056,'on_the_border.png'),(103,'Outback Steakhouse',12986,'outback_steakhouse.png'),(104,'Panda Express',12988,'panda_express.png'),(105,'Panera Bread',12989,'panera_bread.png'),(106,'Papa Gino''s',13087,'papa_gino_s.png'),(107,'Papa John''s',12990,'papa_john_s.png'),(108,'Papa Murphy''s',12991,'papa_murphy_s.png'),(109,'Peet''s Coffee & Tea',13057,'peet_s_coffee_&_tea.png'),(110,'Pei Wei',13058,'pei_wei.png'),(111,'Perkins',13059,'perkins.png'),(112,'PF Chang''s',12987,'pf_chang_s.png'),(113,'Pizza Hut',12992,'pizza_hut.png'),(114,'Pollo Tropical',13060,'pollo_tropical.png'),(115,'Ponderosa',13061,'ponderosa.png'),(116,'Popeyes',12993,'popeyes.png'),(117,'Potbelly''s Sandwich Works',13062,'potbelly_s_sandwich_works.png'),(118,'Qdoba',12994,'qdoba.png'),(119,'Quiznos',12995,'quiznos.png'),(120,'Red Lobster',12996,'red_lobster.png'),(121,'Red Robin',13063,'red_robin.png'),(122,'Romano''s Macaroni Grill',12997,'romano_s_macaroni_grill.png'),(123,'Round Table Pizza',13064,'round_table_pizza.png'),(124,'Rubio''s',13065,'rubio_s.png'),(125,'Ruby Tuesday',12998,'ruby_tuesday.png'),(126,'Sarku Japan',13099,'sarku_japan.png'),(127,'Sbarro',13088,'sbarro.png'),(128,'Schlotzsky''s',13066,'schlotzskys.png'),(129,'Seasons 52',13089,'seasons_52.png'),(130,'Shari''s Restaurant',13067,'shari_s_restaurant.png'),(131,'Sheetz',13068,'sheetz.png'),(132,'Sizzler',13069,'sizzler.png'),(133,'Smashburger',13090,'smashburger.png'),(134,'Smokey Bones Bar & Fire Grill',13070,'smokey_bones_bar_fire_grill.png'),(135,'Smoothie King',13091,'smoothie_king.png'),(136,'Sonic',12999,'sonic.png'),(137,'Sonny''s Real Pit Bar-B-Q',13071,'sonnys_real_pit.png'),(138,'Souplantation & Sweet Tomatoes',13072,'souplantation_sweet_tomatoes.png'),(139,'Starbucks',13000,'starbucks.png'),(140,'Steak ''N Shake',13001,'steak_n_shake.png'),(141,'Subway',13002,'subway.png'),(142,'Taco Bell',13004,'taco_bell.png'),(143,'Taco Bueno',13073,'taco_bueno.png'),(144,'Taco Cabana',13074,'taco_cabana.png'),(145,'Taco John''s',13075,'taco_john_s.png'),(146,'TGI Friday''s',13003,'tgi_friday_s.png'),(147,'Tim Hortons',13005,'tim_hortons.png'),(148,'Togo''s Eatery/Sandwiches',13092,'togos.png'),(149,'Tropical Smoothie Cafe',13093,'tropical_smoothie_cafe.png'),(150,'Unos',13076,'unos.png'),(151,'Village Inn',13100,'village_inn.png'),(152,'Wawa',13077,'wawa.png'),(153,'Wendy''s',13006,'wendy_s.png'),(154,'Whataburger',13007,'whataburger.png'),(155,'White Castle',13008,'white_castle.png'),(156,'Wienerschnitzel',13078,'wienerschnitzel.png'),(157,'Wingstop',13101,'wingstop.png'),(158,'Yard House',13079,'yard_house.png'),(159,'Zaxby''s',13009,'zaxbys.png');", null);
            }
            // menuitems has 24 columns matched by 24 types. Nutrient amounts are FLOAT, ids,
            // counts and dates INTEGER, and descriptive and serving text VARCHAR, including
            // serving_size itself. restaurant_id gets its own index further down.
            String[] menuItemsColumns = new String[]{"menu_item_id", "restaurant_id",
                    "food_category", "item_name", "item_description",
                    "servings_per_item", "serving_size", "serving_size_unit",
                    "servings_size_text", "calories", "total_fat",
                    "saturated_fat", "trans_fat", "cholesterol", "sodium",
                    "potassium", "carbohydrates", "fiber", "sugar", "protein",
                    "menu_stat_id", "db_year", "creation_date", "_status"};
            String[] menuItemsTypes = new String[]{"INTEGER PRIMARY KEY NOT NULL", "INTEGER",
                    "VARCHAR", "VARCHAR", "VARCHAR",
                    "INTEGER", "VARCHAR", "VARCHAR",
                    "VARCHAR", "FLOAT", "FLOAT",
                    "FLOAT", "FLOAT", "FLOAT", "FLOAT",
                    "FLOAT", "FLOAT", "FLOAT", "FLOAT", "FLOAT",
                    "INTEGER", "INTEGER", "INTEGER", "INTEGER"};
            // The table name is set right before createTable, so the arrays above are applied to
            // menuitems and not to the restaurants table targeted just before.
            model.setTableName("menuitems").createTable(menuItemsColumns, menuItemsTypes);
            String sql = "PRAGMA index_info('idx_owners_subscribers')";
            cursor = model.query(sql, null);
            // getCount() returns the number of indexed columns: 3 when idx_owners_subscribers
            // already exists, 0 when it does not.
            int markerCount = cursor.getCount();
            cursor.close();
            if (markerCount <= 0) {
                // A composite index on entity_id, entity_name and user_id. SQLite can also use its
                // leading columns alone, for example a lookup by entity_id. A lookup by user_id
                // alone is served by the next index instead.
                String xs = "CREATE INDEX idx_owners_subscribers ON owners (entity_id ASC, entity_name ASC, user_id ASC)";
                model.query(xs, null).close();
                xs = "CREATE INDEX idx_owners_userid ON owners (user_id ASC)";
                model.query(xs, null).close();
                // Speeds lookups of menu items by restaurant_id. menuitems must already exist when
                // this runs, which the createTable step above ensures.
                xs = "CREATE INDEX idx_menuitems_restaurantid ON menuitems (restaurant_id ASC)";
                model.query(xs, null).close();
            }
        }
        // Crossing 60 adds one VARCHAR column, productName, to userrolelinker. This block has no
        // existence probe.
        if (oldVersion < 60 && newVersion >= 60) {
            model.setTableName("userrolelinker").addColumn("productName", "VARCHAR");
        }
        // Crossing 61 inserts one category row with rowid 10000022 and 26 subcategory rows, ids
        // 10000021 to 10000046, each with cat_id 10000022. If the category row is already present,
        // every insert here is skipped, including any subcategory that is missing for another
        // reason.
        if (oldVersion < 61 && newVersion >= 61) {
            // The probe looks up the single category row this block inserts first, by rowid
            // 10000022.
            cursor = model.query("select * from categories where rowid = 10000022", null);
            int markerCount = cursor.getCount();
            cursor.close();
            if (markerCount <= 0) {
                // The category row goes first because its rowid is the cat_id of every subcategory
                // below. The same 10000022 is used as cat_id for the foods inserted by the 71 and
                // 72 blocks, and their subcat_id values, such as 10000031 or 10000037, are ids
                // created here.
                model.query("INSERT INTO categories (rowid, category_name, _status) VALUES (10000022, 'USDA', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000021,10000022, 'Branded Food Products Database', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000022,10000022, 'Dairy and Egg Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000023,10000022, 'Spices and Herbs', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000024,10000022, 'Baby Foods', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000025,10000022, 'Fats and Oils', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000026,10000022, 'Poultry Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000027,10000022, 'Soups, Sauces, and Gravies', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000028,10000022, 'Sausages and Luncheon Meats', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000029,10000022, 'Breakfast Cereals', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000030,10000022, 'Snacks', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000031,10000022, 'Fruits and Fruit Juices', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000032,10000022, 'Pork Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000033,10000022, 'Vegetables and Vegetable Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000034,10000022, 'Nut and Seed Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000035,10000022, 'Beef Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000036,10000022, 'Beverages', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000037,10000022, 'Finfish and Shellfish Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000038,10000022, 'Legumes and Legume Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000039,10000022, 'Lamb, Veal, and Game Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000040,10000022, 'Baked Products', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000041,10000022, 'Sweets', 0);", null).close();
                cursor = model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000042,10000022, 'Cereal Grains and Pasta', 0);", null);
                cursor.close();
                cursor.close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000043,10000022, 'Fast Foods', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000044,10000022, 'Meals, Entrees, and Side Dishes', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000045,10000022, 'American Indian/Alaska Native Foods', 0);", null).close();
                model.query("INSERT INTO subcategories (id, cat_id, subcat_name, _status) VALUES (10000046,10000022, 'Restaurant Foods', 0);", null).close();
            }
        }
        // Crossing 68 creates category_filter and one composite index, probed the same way as in
        // the 50 block.
        if (oldVersion < 68 && newVersion >= 68) {
            // The expression "entity_id" + "" evaluates to "entity_id", so the list holds five
            // plain names matching the five types below.
            String categoryFilterColumns[] = new String[]{"category_filter_id", "entity_id" +
                    "", "entity_type", "is_active", "_status"};
            String categoryFilterTypes[] = new String[]{"INTEGER PRIMARY KEY NOT NULL", "INTEGER",
                    "INTEGER", "INTEGER", "INTEGER"};
            model.setTableName("category_filter").createTable(categoryFilterColumns, categoryFilterTypes);

            // getCount() is 2 when idx_categoryfilter_type_entity exists, because it covers two
            // columns, and 0 when it does not.
            String sql = "PRAGMA index_info('idx_categoryfilter_type_entity')";
            cursor = model.query(sql, null);
            int markerCount = cursor.getCount();
            cursor.close();
            if (markerCount <= 0) {
                // The index order is entity_type, then entity_id. A query filtering on entity_type
                // alone can use it, but one filtering on entity_id alone cannot use it as a
                // prefix.
                sql = "CREATE INDEX idx_categoryfilter_type_entity ON category_filter (entity_type ASC, entity_id ASC)";
                model.query(sql, null).close();
            }
        }
        // Crossing 70 creates CustomPlan with ten columns matched by ten types. The macro targets
        // and calories are FLOAT, and ids and counts are INTEGER.
        if (oldVersion < 70 && newVersion >= 70) {
            String planColumns[] = new String[]{"custom_plan_id", "user_id", "meal_plan_id", "day_activity",
                    "number_of_meals", "protein", "carbs", "fats", "calories", "_status"};
            String planTypes[] = new String[]{"INTEGER PRIMARY KEY NOT NULL", "INTEGER", "INTEGER",
                    "INTEGER", "INTEGER", "FLOAT", "FLOAT", "FLOAT", "FLOAT", "INTEGER"};
            model.setTableName("CustomPlan").createTable(planColumns, planTypes);

            // getCount() is 2 when idx_customplan_mealplan_id exists and 0 otherwise.
            String sql = "PRAGMA index_info('idx_customplan_mealplan_id')";
            cursor = model.query(sql, null);
            int markerCount = cursor.getCount();
            cursor.close();
            if (markerCount <= 0) {
                // A UNIQUE index allows at most one CustomPlan row per (meal_plan_id,
                // day_activity) pair. Inserting a second row with the same pair fails with a
                // constraint error, so saving a plan for an existing pair has to update that row
                // instead. Building the index would also fail if the table already held such
                // duplicates.
                sql = "CREATE UNIQUE INDEX idx_customplan_mealplan_id ON CustomPlan (meal_plan_id ASC, day_activity ASC)";
                model.query(sql, null).close();
            }
        }
        // Crossing 71 clears every user photo, adds three restaurants, and replaces a set of
        // recommendations along with their food, serving and nutrient rows. Two separate probes
        // guard the work: id 160 guards the restaurant rows, and id 17043 guards the food data.
        if (oldVersion < 71 && newVersion >= 71) {
            // This update has no WHERE clause and no probe, so every users row has userPhoto set
            // to null each time this block runs.
            String sql = "update users set userPhoto = null";
            model.query(sql, null).close();

            sql = "select * from restaurants where restaurant_id = 160";
            cursor = model.query(sql, null);
            int markerCount = cursor.getCount();
            cursor.close();
            // Only id 160 is checked, yet ids 160 to 162 are inserted, continuing the 1 to 159
            // seed. Each insert names three columns and leaves the rest to their defaults.
            if (markerCount <= 0) {
                model.query("INSERT INTO restaurants (restaurant_id, restaurant_name, logo_image) VALUES (160, 'Hooters', 'hooters.png')", null).close();
                model.query("INSERT INTO restaurants (restaurant_id, restaurant_name, logo_image) VALUES (161, 'The Capital Grille', 'the_capital_grille.png')", null).close();
                model.query("INSERT INTO restaurants (restaurant_id, restaurant_name, logo_image) VALUES (162, 'Frisch''s Big Boy', 'frischs_big_boy.png')", null).close();
            }

            // 17043 is the first recommendations id this branch inserts, so finding it means the
            // branch has already run.
            sql = "select * from recommendations where id = 17043";
            cursor = model.query(sql, null);
            markerCount = cursor.getCount();
            cursor.close();
            if (markerCount <= 0) {
                model.query("update recommendations set inMainList=1 where id = 17042", null).close();
                /**
                 * DELETE ITEMS
                 */
                model.query("delete from recommendations where id in (17018,17019,17020,17021,17022,17023,17024,17025,17026,17027,17028,17036,17037,17038,17039,17040,17041,17042)", null).close();
                // These deletes remove exactly the serving_size ids and food_items_sync rowids
                // that are inserted again below (37 of each), so those inserts never meet a
                // leftover row with the same key. Because the branch deletes before it inserts,
                // running it again while marker 17043 is still absent rebuilds the same rows
                // instead of stacking copies.
                model.query("delete from serving_size where id in (2007299, 2007308, 2007326, 2007342, 2007381, " +
                        "2007433, 2007927, 2008000, 2008361, 2008573, " +
                        "2008808, 2008810, 2008845, 2008857, 2078728, " +
                        "2113353, 2007218,2007221,2007228,2007278,2007302,2007332,2007351,2007373,2007387, " +
                        "2008094,2144239,2144242,2144248,2144269,2144995,2008042,2008043,2008070,2144952,2144962,2144980)", null).close();
                model.query("delete from food_items_sync where rowid in (7864972, 7865045, 7865855, " +
                        "7865853, 7865902, 7865890, 7970400, 7865406, 7865618, " +
                        "7935774, 7864478, 7864353, 7864387, 7864426, 7864344, 7864371, 7864432, 7864377,7864323,7864266,7864263,7864396,7864418,7864273,7864347," +
                        "8001290,8001317,8001296,8002043,7865139,8001287,7865115, 8002000, 8002010,7865087,7865088,8002028)", null).close();
                // Nutrient rows are removed by owning food id, so every nutrient row of these 37
                // foods goes, not only the row ids inserted again below.
                model.query("delete from nutrients where food_item_id in (7864972, 7865045, 7865855, " +
                        "7865853, 7865902, 7865890, 7970400, 7865406, 7865618, " +
                        "7935774, 7864478, 7864353, 7864387, 7864426, 7864344, 7864371, 7864432, 7864377,7864323,7864266,7864263,7864396,7864418,7864273,7864347," +
                        "8001290,8001317,8001296,8002043,7865139,8001287,7865115, 8002000, 8002010,7865087,7865088,8002028)", null).close();

                // Every row here has unit 1, and value is a plain number per serving. For example,
                // serving 2007299, named '1.0 cup pieces', has value 165. These rows go in before
                // the food and nutrient rows that refer to their ids.
                sql = "INSERT INTO serving_size (id,name,value,unit, _status) VALUES " +
                        "(2007299,'1.0 cup pieces',165,1, 0)," +
                        "(2007308,'1.0 cup, sections',180,1, 0)," +
                        "(2007326,'1.0 cup 1 pieces',145,1, 0)," +
                        "(2007342,'1.0 cup, slices',140,1, 0)," +
                        "(2007381,'1.0 cup, halves',152,1, 0)," +
                        "(2007433,'1.0 cup, sliced',109,1, 0)," +
                        "(2007927,'1.0 potato large, 4-1/4 dia.',299,1, 0)," +
                        "(2008000,'1.0 cup',200,1, 0)," +
                        "(2008361,'1.0 slice',32,1, 0)," +
                        "(2008573,'1.0 bagel',98,1, 0)," +
                        "(2008808,'1.0 cup',202,1, 0)," +
                        "(2008810,'1.0 cup',158,1, 0)," +
                        "(2008845,'1.0 cup spaghetti not packed',124,1, 0)," +
                        "(2008857,'1.0 cup',185,1, 0)," +
                        "(2078728,'1.0 piece bagel',81,1, 0)," +
                        "(2113353,'0.5 cup',40,1, 0)," +
                        "(2007218,'1.0 cup, cubes',150,1,0)," +
                        "(2007221,'1.0 cup, mashed',225,1,0)," +
                        "(2007228,'1.0 cup',148,1,0)," +
                        "(2007278,'1.0 cup',151,1,0)," +
                        "(2007302,'1.0 cup, diced (approx 20 pieces per cup)',170,1,0)," +
                        "(2007332,'1.0 cup slices',154,1,0)," +
                        "(2007351,'1.0 cup, chunks',165,1,0)," +
                        "(2007373,'1.0 cup',123,1,0)," +
                        "(2007387,'1.0 cup, balls',154,1,0)," +
                        "(2008094,'1.0 cup',146,1,0)," +
                        "(2144239,'1.0 cup',128,1,0)," +
                        "(2144242,'1.0 cup, whole',143,1,0)," +
                        "(2144248,'1.0 cup, halves and whole',137,1,0)," +
                        "(2144269,'1.0 cup',123,1,0)," +
                        "(2144995,'1.0 oz',28.35,1,0)," +
                        "(2008042,'0.5 cup',126,1,0)," +
                        "(2008043,'1.0 piece (2-1/2 x 2-3/4 x 1)',120,1,0)," +
                        "(2008070,'1.0 cup',240,1,0)," +
                        "(2144952,'1.0 cup',172,1,0)," +
                        "(2144962,'1.0 cup',177,1,0)," +
                        "(2144980,'1.0 cup',164,1,0)";
                model.query(sql, null).close();

                // Each row files a food under category 10000022 and one of the subcategories
                // created by the 61 block. The first sixteen rows quote the two ids as text, while
                // the rest use bare integers. SQLite stores both forms as integers only if cat_id
                // and subcat_id have numeric affinity, which depends on how those columns were
                // declared.
                sql = "INSERT INTO food_items_sync (rowid, cat_id, subcat_id, item_name, _status) VALUES " +
                        "(7864972, '10000022', '10000033', 'Potatoes, Russet, flesh and skin, baked', 0)," +
                        "(7865045, '10000022', '10000033', 'Sweet potato, cooked, baked in skin, flesh, without salt', 0)," +
                        "(7865855, '10000022', '10000042', 'Rice, white, long-grain, regular, enriched, cooked', 0)," +
                        "(7865853, '10000022', '10000042', 'Rice, brown, long-grain, cooked', 0)," +
                        "(7865902, '10000022', '10000042', 'Quinoa, cooked', 0)," +
                        "(7865890, '10000022', '10000042', 'Pasta, cooked, enriched, without added salt', 0)," +
                        "(7970400, '10000022', '10000029', 'Cereals, QUAKER, Quick Oats, Dry', 0)," +
                        "(7865406, '10000022', '10000040', 'Bread, whole-wheat, commercially prepared', 0)," +
                        "(7865618, '10000022', '10000040', 'Bagels, wheat', 0)," +
                        "(7935774, '10000022', '10000040', 'Bagels, multigrain', 0)," +
                        "(7864478, '10000022', '10000031', 'Apples, raw, red delicious, with skin', 0)," +
                        "(7864353, '10000022', '10000031', 'Oranges, raw, all commercial varieties', 0)," +
                        "(7864387, '10000022', '10000031', 'Pears, raw', 0)," +
                        "(7864426, '10000022', '10000031', 'Strawberries, raw', 0)," +
                        "(7864344, '10000022', '10000031', 'Mangos, raw', 0)," +
                        "(7864371, '10000022', '10000031', 'Papayas, raw', 0)," +
                        "(7864263, 10000022, 10000031, 'Avocados, raw, all commercial varieties',0)," +
                        "(7864266, 10000022, 10000031, 'Bananas, raw',0)," +
                        "(7864273, 10000022, 10000031, 'Blueberries, raw',0)," +
                        "(7864323, 10000022, 10000031, 'Grapes, red or green (European type, such as Thompson seedless), raw',0)," +
                        "(7864347, 10000022, 10000031, 'Melons, honeydew, raw',0)," +
                        "(7864377, 10000022, 10000031, 'Peaches, yellow, raw',0)," +
                        "(7864396, 10000022, 10000031, 'Pineapple, raw, all varieties',0)," +
                        "(7864418, 10000022, 10000031, 'Raspberries, raw',0)," +
                        "(7864432, 10000022, 10000031, 'Watermelon, raw',0)," +
                        "(7865139, 10000022, 10000038, 'Peanuts, all types, dry-roasted, without salt',0)," +
                        "(8001287, 10000022, 10000034, 'Seeds, sunflower seed kernels, dry roasted, without salt',0)," +
                        "(8001290, 10000022, 10000034, 'Nuts, almonds',0)," +
                        "(8001296, 10000022, 10000034, 'Nuts, cashew nuts, dry roasted, without salt added',0)," +
                        "(8001317, 10000022, 10000034, 'Nuts, pistachio nuts, dry roasted, without salt added',0)," +
                        "(8002043, 10000022, 10000038, 'Peanuts, all types, raw',0)," +
                        "(7865087,10000022,10000038,'Tofu, firm, prepared with calcium sulfate and magnesium chloride (nigari)',0)," +
                        "(7865088,10000022,10000038,'Tofu, soft, prepared with calcium sulfate and magnesium chloride (nigari)',0)," +
                        "(7865115,10000022,10000038,'Beans, black, mature seeds, canned, low sodium',0)," +
                        "(8002000,10000022,10000038,'Beans, black, mature seeds, cooked, boiled, without salt',0)," +
                        "(8002010,10000022,10000038,'Beans, kidney, red, mature seeds, cooked, boiled, without salt',0)," +
                        "(8002028,10000022,10000038,'Chickpeas (garbanzo beans, bengal gram), mature seeds, cooked, boiled, without salt',0)";
                model.query(sql, null).close();
                // Each food appears in three rows: one for its own serving id and one each for
                // serving ids 10 and 11. Worked example for food 7864344: serving 2007299 has
                // value 165 and 99 calories. Its serving-11 row holds 99 / 165 = 0.6 calories, and
                // its serving-10 row holds 0.6 × 28.35 = 17.01. Fat follows the same arithmetic:
                // 0.63 / 165 ≈ 0.0038, and 0.0038 × 28.35 = 0.10773.
                sql = "INSERT INTO nutrients (id,food_item_id,serving_id,total_fat,sat_fat,sodium,total_carb,dietary_fiber,sugar,protein,calorie,_status) VALUES " +
                        "(4943091,7864344,2007299,0.63,0.15,2,24.72,2.6,22.54,1.35,99,0)," +
                        "(4943092,7864344,10,0.10773,0.025515,0.28350000000000003,4.246830000000001,0.45360000000000006,3.8726100000000003,0.23246999999999998,17.01,0)," +
                        "(4943093,7864344,11,0.0038,0.0009,0.01,0.14980000000000002,0.016,0.1366,0.008199999999999999,0.6,0)," +
                        "(4943118,7864353,2007308,0.22,0.03,0,21.15,4.3,16.83,1.69,85,0)," +
                        "(4943119,7864353,10,0.03402,0.0056700000000000006,0,3.331125,0.6804,2.650725,0.26648999999999995,13.3245,0)," +
                        "(4943120,7864353,11,0.0012,0.0002,0,0.1175,0.024,0.0935,0.009399999999999999,0.47,0)," +
                        "(4943172,7864371,2007326,0.38,0.12,12,15.69,2.5,11.34,0.68,62,0)," +
                        "(4943173,7864371,10,0.07371,0.022680000000000002,2.2680000000000002,3.06747,0.48195000000000005,2.2169700000000003,0.13324499999999997,12.1905,0)," +
                        "(4943174,7864371,11,0.0026,0.0008,0.08,0.1082,0.017,0.0782,0.004699999999999999,0.43,0)," +
                        "(4943220,7864387,2007342,0.2,0.03,1,21.32,4.3,13.65,0.5,80,0)," +
                        "(4943221,7864387,10,0.03969000000000001,0.0056700000000000006,0.28350000000000003,4.317705,0.87885,2.7641250000000004,0.10206,16.159499999999998,0)," +
                        "(4943222,7864387,11,0.0014000000000000002,0.0002,0.01,0.1523,0.031,0.0975,0.0036,0.57,0)," +
                        "(4943337,7864426,2007381,0.46,0.02,2,11.67,3,7.43,1.02,49,0)," +
                        "(4943338,7864426,10,0.08505,0.0056700000000000006,0.28350000000000003,2.17728,0.5670000000000001,1.386315,0.189945,9.072000000000001,0)," +
                        "(4943339,7864426,11,0.003,0.0002,0.01,0.0768,0.02,0.0489,0.0067,0.32,0)," +
                        "(4943493,7864478,2007433,0.22,0,1,15.33,2.5,11.42,0.29,64,0)," +
                        "(4943494,7864478,10,0.05670000000000001,0,0.28350000000000003,3.9860100000000003,0.65205,2.97108,0.076545,16.7265,0)," +
                        "(4943495,7864478,11,0.002,0,0.01,0.1406,0.023,0.1048,0.0027,0.59,0)," +
                        "(4944975,7864972,2007927,0.39,0.1,42,64.11,6.9,3.23,7.86,290,0)," +
                        "(4944976,7864972,10,0.036855,0.008505,3.9690000000000007,6.07824,0.65205,0.30618,0.7456050000000001,27.4995,0)," +
                        "(4944977,7864972,11,0.0013,0.0003,0.14,0.2144,0.023,0.0108,0.0263,0.97,0)," +
                        "(4945194,7865045,2008000,0.3,0.1,72,41.42,6.6,12.96,4.02,180,0)," +
                        "(4945195,7865045,10,0.042525,0.014175000000000002,10.206,5.871285,0.9355500000000001,1.8370800000000005,0.5698349999999999,25.515,0)," +
                        "(4945196,7865045,11,0.0015,0.0005,0.36,0.2071,0.033,0.06480000000000001,0.020099999999999996,0.9,0)," +
                        "(4946277,7865406,2008361,1.12,0.23,146,13.67,1.9,1.39,3.98,81,0)," +
                        "(4946278,7865406,10,0.9922500000000002,0.20412,128.9925,12.108285000000002,1.701,1.23039,3.5295750000000004,71.44200000000001,0)," +
                        "(4946279,7865406,11,0.035,0.0072,4.55,0.42710000000000004,0.06,0.0434,0.1245,2.52,0)," +
                        "(4946913,7865618,2008573,1.5,0,430,47.91,4,6,10,245,0)," +
                        "(4946914,7865618,10,0.43375500000000006,0,124.45649999999999,13.860315,1.16235,1.7350200000000002,2.8917,70.875,0)," +
                        "(4946915,7865618,11,0.015300000000000001,0,4.39,0.4889,0.040999999999999995,0.061200000000000004,0.102,2.5,0)," +
                        "(4947618,7865853,2008808,1.96,0.53,8,51.67,3.2,0.48,5.53,248,0)," +
                        "(4947619,7865853,10,0.27499500000000004,0.07371,1.1340000000000001,7.25193,0.45360000000000006,0.06804,0.7767900000000001,34.8705,0)," +
                        "(4947620,7865853,11,0.0097,0.0026,0.04,0.25579999999999997,0.016,0.0024,0.0274,1.23,0)," +
                        "(4947624,7865855,2008810,0.44,0.12,2,44.51,0.6,0.08,4.25,205,0)," +
                        "(4947625,7865855,10,0.07938000000000002,0.022680000000000002,0.28350000000000003,7.986195,0.11340000000000001,0.014175000000000002,0.762615,36.855000000000004,0)," +
                        "(4947626,7865855,11,0.0028000000000000004,0.0008,0.01,0.2817,0.004,0.0005,0.0269,1.3,0)," +
                        "(4947729,7865890,2008845,1.15,0.22,1,38.27,2.2,0.69,7.19,196,0)," +
                        "(4947730,7865890,10,0.26365500000000003,0.05103,0.28350000000000003,8.74881,0.5103000000000001,0.15876000000000004,1.6442999999999999,44.793000000000006,0)," +
                        "(4947731,7865890,11,0.009300000000000001,0.0018,0.01,0.3086,0.018000000000000002,0.005600000000000001,0.057999999999999996,1.58,0)," +
                        "(4947765,7865902,2008857,3.55,0.43,13,39.41,5.2,1.61,8.14,222,0)," +
                        "(4947766,7865902,10,0.54432,0.065205,1.9845000000000004,6.03855,0.7938,0.246645,1.2474000000000003,34.02,0)," +
                        "(4947767,7865902,11,0.0192,0.0023,0.07,0.213,0.027999999999999997,0.0087,0.044000000000000004,1.2,0)," +
                        "(5157378,7935774,2078728,1,0,291,38.45,5,7.01,8.02,195,0)," +
                        "(5157379,7935774,10,0.35154,0,101.7765,13.457745000000001,1.7577,2.45511,2.8066500000000003,68.32350000000001,0)," +
                        "(5157380,7935774,11,0.0124,0,3.59,0.4747,0.062,0.0866,0.099,2.41,0)," +
                        "(5261253,7970400,2113353,2.75,0.44,1,27.27,3.8,0.57,5.48,148,0)," +
                        "(5261254,7970400,10,1.947645,0.31468500000000005,0.8505,19.329030000000003,2.6649000000000003,0.40257,3.8839499999999996,105.1785,0)," +
                        "(5261255,7970400,11,0.0687,0.0111,0.03,0.6818000000000001,0.094,0.014199999999999999,0.13699999999999998,3.71,0)," +
                        "(4942848,7864263,2007218,21.99,3.19,10,12.79,10.1,0.99,3,240,0)," +
                        "(4942849,7864263,10,4.25,0.57,1.98,2.55,1.98,0.28,0.57,45.36,0)," +
                        "(4942850,7864263,11,0.15,0.02,0.07,0.09,0.07,0.01,0.02,1.6,0)," +
                        "(4942857,7864266,2007221,0.74,0.25,2,51.39,5.8,27.52,2.45,200,0)," +
                        "(4942858,7864266,10,0,0,0.28,6.52,0.85,3.4,0.28,25.23,0)," +
                        "(4942859,7864266,11,0,0,0.01,0.23,0.03,0.12,0.01,0.89,0)," +
                        "(4942878,7864273,2007228,0.49,0.04,1,21.45,3.6,14.74,1.1,84,0)," +
                        "(4942879,7864273,10,0,0,0.28,3.97,0.57,2.84,0.28,16.16,0)," +
                        "(4942880,7864273,11,0,0,0.01,0.14,0.02,0.1,0.01,0.57,0)," +
                        "(4943028,7864323,2007278,0.24,0.08,3,27.33,1.4,23.37,1.09,104,0)," +
                        "(4943029,7864323,10,0,0,0.57,5.1,0.28,4.25,0.28,19.56,0)," +
                        "(4943030,7864323,11,0,0,0.02,0.18,0.01,0.15,0.01,0.69,0)," +
                        "(4943100,7864347,2007302,0.24,0.07,31,15.45,1.4,13.8,0.92,61,0)," +
                        "(4943101,7864347,10,0,0,5.1,2.55,0.28,2.27,0.28,10.21,0)," +
                        "(4943102,7864347,11,0,0,0.18,0.09,0.01,0.08,0.01,0.36,0)," +
                        "(4943190,7864377,2007332,0.39,0.03,0,14.69,2.3,12.92,1.4,60,0)," +
                        "(4943191,7864377,10,0,0,0,2.84,0.57,2.27,0.28,11.06,0)," +
                        "(4943192,7864377,11,0,0,0,0.1,0.02,0.08,0.01,0.39,0)," +
                        "(4943247,7864396,2007351,0.2,0.02,2,21.65,2.3,16.25,0.89,82,0)," +
                        "(4943248,7864396,10,0,0,0.28,3.69,0.28,2.84,0.28,14.18,0)," +
                        "(4943249,7864396,11,0,0,0.01,0.13,0.01,0.1,0.01,0.5,0)," +
                        "(4943313,7864418,2007373,0.8,0.02,1,14.69,8,5.44,1.48,64,0)," +
                        "(4943314,7864418,10,0.28,0,0.28,3.4,1.7,1.13,0.28,14.74,0)," +
                        "(4943315,7864418,11,0.01,0,0.01,0.12,0.06,0.04,0.01,0.52,0)," +
                        "(4943355,7864432,2007387,0.23,0.03,2,11.63,0.6,9.55,0.94,46,0)," +
                        "(4943356,7864432,10,0,0,0.28,2.27,0,1.7,0.28,8.51,0)," +
                        "(4943357,7864432,11,0,0,0.01,0.08,0,0.06,0.01,0.3,0)," +
                        "(4945476,7865139,2008094,72.5,11.28,9,31.04,12.3,7.15,35.55,857,0)," +
                        "(4945477,7865139,10,14.18,2.27,1.7,5.95,2.27,1.42,6.8,166.41,0)," +
                        "(4945478,7865139,11,0.5,0.08,0.06,0.21,0.08,0.05,0.24,5.87,0)," +
                        "(5353911,8001287,2144239,63.74,6.68,4,30.81,14.2,3.49,24.74,745,0)," +
                        "(5353912,8001287,10,14.18,1.42,0.85,6.8,3.12,0.85,5.39,165,0)," +
                        "(5353913,8001287,11,0.5,0.05,0.03,0.24,0.11,0.03,0.19,5.82,0)," +
                        "(5353920,8001290,2144242,71.4,5.44,1,30.82,17.9,6.22,30.24,828,0)," +
                        "(5353921,8001290,10,14.18,1.13,0.28,6.24,3.4,1.13,5.95,164.15,0)," +
                        "(5353922,8001290,11,0.5,0.04,0.01,0.22,0.12,0.04,0.21,5.79,0)," +
                        "(5353938,8001296,2144248,63.5,12.55,22,44.79,4.1,6.86,20.97,786,0)," +
                        "(5353939,8001296,10,13.04,2.55,4.54,9.36,0.85,1.42,4.25,162.73,0)," +
                        "(5353940,8001296,11,0.46,0.09,0.16,0.33,0.03,0.05,0.15,5.74,0)," +
                        "(5354001,8001317,2144269,56.36,6.94,7,34.78,12.7,9.52,25.89,704,0)," +
                        "(5354002,8001317,10,13.04,1.7,1.7,7.94,2.84,2.27,5.95,162.16,0)," +
                        "(5354003,8001317,11,0.46,0.06,0.06,0.28,0.1,0.08,0.21,5.72,0)," +
                        "(5356179,8002043,2144995,13.96,1.78,5,4.57,2.4,1.34,7.31,161,0)," +
                        "(5356180,8002043,10,13.89,1.7,5.1,4.54,2.27,1.42,7.37,160.74,0)," +
                        "(5356181,8002043,11,0.49,0.06,0.18,0.16,0.08,0.05,0.26,5.67,0)," +
                        "(4945320,7865087,15900,5.25,1,15,3.59,1.1,0.76,11.39,98,0)," +
                        "(4945321,7865087,10,1.13,0.28,3.4,0.85,0.28,0.28,2.55,22.11,0)," +
                        "(4945322,7865087,11,0.04,0.01,0.12,0.03,0.01,0.01,0.09,0.78,0)," +
                        "(4945323,7865088,2353,4.43,0.64,10,1.42,0.2,0.84,8.6,73,0)," +
                        "(4945324,7865088,10,1.13,0.28,2.27,0.28,0,0.28,1.98,17.29,0)," +
                        "(4945325,7865088,11,0.04,0.01,0.08,0.01,0,0.01,0.07,0.61,0)," +
                        "(4945404,7865115,2353,0.7,0.18,331,39.72,16.6,0.55,14.47,218,0)," +
                        "(4945405,7865115,10,0,0,39.12,4.82,1.98,0,1.7,25.8,0)," +
                        "(4945406,7865115,11,0,0,1.38,0.17,0.07,0,0.06,0.91,0)," +
                        "(5356050,8002000,2353,0.93,0.24,2,40.78,15,0.55,15.24,227,0)," +
                        "(5356051,8002000,10,0.28,0,0.28,6.8,2.55,0,2.55,37.42,0)," +
                        "(5356052,8002000,11,0.01,0,0.01,0.24,0.09,0,0.09,1.32,0)," +
                        "(5356080,8002010,2353,0.89,0.13,4,40.36,13.1,0.57,15.35,225,0)," +
                        "(5356081,8002010,10,0,0,0.57,6.52,1.98,0,2.55,36,0)," +
                        "(5356082,8002010,11,0,0,0.02,0.23,0.07,0,0.09,1.27,0)," +
                        "(5356134,8002028,2353,4.25,0.44,11,44.97,12.5,7.87,14.53,269,0)," +
                        "(5356135,8002028,10,0.85,0,1.98,7.65,2.27,1.42,2.55,46.49,0)," +
                        "(5356136,8002028,11,0.03,0,0.07,0.27,0.08,0.05,0.09,1.64,0)";
                model.query(sql, null).close();
                // Each food_name repeats the food's item_name with a fixed prefix. forCarb is 1
                // for ids 17043 to 17052, 2 for 17053 to 17067 and 3 for 17068 to 17073, while
                // forProtein and forFat stay 0 in this statement.
                sql = "INSERT INTO recommendations (id, inMainList, food_item_id, food_name, forProtein, forCarb, forFat, _status) VALUES " +
                        "(17043, 1, 7864972, 'USDA, Potatoes, Russet, flesh and skin, baked', 0, 1, 0, 0)," +
                        "(17044, 1, 7865045, 'USDA, Sweet potato, cooked, baked in skin, flesh, without salt', 0, 1, 0, 0)," +
                        "(17045, 1, 7865855, 'USDA, Rice, white, long-grain, regular, enriched, cooked', 0, 1, 0, 0)," +
                        "(17046, 1, 7865853, 'USDA, Rice, brown, long-grain, cooked', 0, 1, 0, 0)," +
                        "(17047, 1, 7865902, 'USDA, Quinoa, cooked', 0, 1, 0, 0)," +
                        "(17048, 1, 7865890, 'USDA, Pasta, cooked, enriched, without added salt', 0, 1, 0, 0)," +
                        "(17049, 1, 7970400, 'USDA, Cereals, QUAKER, Quick Oats, Dry', 0, 1, 0, 0)," +
                        "(17050, 1, 7865406, 'USDA, Bread, whole-wheat, commercially prepared', 0, 1, 0, 0)," +
                        "(17051, 1, 7865618, 'USDA, Bagels, wheat', 0, 1, 0, 0)," +
                        "(17052, 1, 7935774, 'USDA, Bagels, multigrain', 0, 1, 0, 0)," +
                        "(17053, 1, 7864478, 'USDA, Apples, raw, red delicious, with skin', 0, 2, 0, 0)," +
                        "(17054, 1, 7864353, 'USDA, Oranges, raw, all commercial varieties', 0, 2, 0, 0)," +
                        "(17055, 1, 7864387, 'USDA, Pears, raw', 0, 2, 0, 0)," +
                        "(17056, 1, 7864426, 'USDA, Strawberries, raw', 0, 2, 0, 0)," +
                        "(17057, 1, 7864344, 'USDA, Mangos, raw', 0, 2, 0, 0)," +
                        "(17058, 1, 7864371, 'USDA, Papayas, raw', 0, 2, 0, 0)," +
                        "(17059, 1, 7864432, 'USDA, Watermelon, raw', 0, 2, 0, 0)," +
                        "(17060, 1, 7864377, 'USDA, Peaches, yellow, raw', 0, 2, 0, 0)," +
                        "(17061, 1, 7864323, 'USDA, Grapes, red or green (European type, such as Thompson seedless), raw', 0, 2, 0, 0)," +
                        "(17062, 1, 7864266, 'USDA, Bananas, raw', 0, 2, 0, 0)," +
                        "(17063, 1, 7864263, 'USDA, Avocados, raw, all commercial varieties', 0, 2, 0, 0)," +
                        "(17064, 1, 7864396, 'USDA, Pineapple, raw, all varieties', 0, 2, 0, 0)," +
                        "(17065, 1, 7864418, 'USDA, Raspberries, raw', 0, 2, 0, 0)," +
                        "(17066, 1, 7864273, 'USDA, Blueberries, raw', 0, 2, 0, 0)," +
                        "(17067, 1, 7864347, 'USDA, Melons, honeydew, raw', 0, 2, 0, 0), " +
                        // Nuts
                        "(17068, 1, 8001290, 'USDA, Nuts, almonds', 0, 3, 0, 0)," +
                        "(17069, 1, 8001317, 'USDA, Nuts, pistachio nuts, dry roasted, without salt added', 0, 3, 0, 0)," +
                        "(17070, 1, 8001296, 'USDA, Nuts, cashew nuts, dry roasted, without salt added', 0, 3, 0, 0)," +
                        "(17071, 1, 8002043, 'USDA, Peanuts, all types, raw', 0, 3, 0, 0)," +
                        "(17072, 1, 7865139, 'USDA, Peanuts, all types, dry-roasted, without salt', 0, 3, 0, 0)," +
                        "(17073, 1, 8001287, 'USDA, Seeds, sunflower seed kernels, dry roasted, without salt', 0, 3, 0, 0)";
                model.query(sql, null).close();

                // A second statement adds ids 17074 to 17079 with forProtein 2 and forCarb 0. The
                // 72 block does not remove them, because its delete matches only forProtein = 1.
                sql = "INSERT INTO recommendations (id, inMainList, food_item_id, food_name, forProtein, forCarb, forFat, _status) VALUES " +
                        "(17074, 1, 7865115, 'USDA, Beans, black, mature seeds, canned, low sodium', 2, 0, 0, 0), " +
                        "(17075, 1, 8002000, 'USDA, Beans, black, mature seeds, cooked, boiled, without salt', 2, 0, 0, 0), " +
                        "(17076, 1, 8002010, 'USDA, Beans, kidney, red, mature seeds, cooked, boiled, without salt', 2, 0, 0, 0), " +
                        "(17077, 1, 7865087, 'USDA, Tofu, firm, prepared with calcium sulfate and magnesium chloride (nigari)', 2, 0, 0, 0), " +
                        "(17078, 1, 7865088, 'USDA, Tofu, soft, prepared with calcium sulfate and magnesium chloride (nigari)', 2, 0, 0, 0), " +
                        "(17079, 1, 8002028, 'USDA, Chickpeas (garbanzo beans, bengal gram), mature seeds, cooked, boiled, without salt', 2, 0, 0, 0)";
                model.query(sql, null).close();
            }
        }
        // Crossing 72 replaces the main-list recommendations whose forProtein is 1 with fourteen
        // new foods. Probe id 17080 is the first recommendations id this branch inserts.
        if (oldVersion < 72 && newVersion >= 72) {
            String sql = "select * from recommendations where id = 17080";
            cursor = model.query(sql, null);
            int markerCount = cursor.getCount();
            cursor.close();
            if (markerCount <= 0) {
                // This delete clears every main-list row with forProtein = 1, whatever its id.
                // Rows that the 71 block added with forProtein 0 or 2 survive.
                model.query("delete from recommendations where inMainList = 1 and forProtein = 1", null).close();
                // The fourteen serving ids and fourteen food rowids deleted here are exactly the
                // ones inserted again below, so those inserts never meet an existing row with the
                // same key. Nutrient rows are again removed by owning food id.
                model.query("delete from serving_size where id in (2009120,2077717,2077802,2077808,2077882,2078486,2144393,2144410,2144422,2144900,2144910,2144927,2144944,2144946)", null).close();
                model.query("delete from food_items_sync where rowid in (7934928, 7934854, 7934763, 8001470, 8001994, 8001975, 8001948, 8001992, 7866165," +
                        " 8001958, 7935532, 8001441, 7934848, 8001458)", null).close();
                model.query("delete from nutrients where food_item_id in (7934928, 7934854, 7934763," +
                        " 8001470, 8001994, 8001975, 8001948, 8001992," +
                        " 7866165, 8001958, 7935532, 8001441, 7934848," +
                        " 8001458)", null).close();
                // Eleven of these servings share the name '3.0 oz' and value 85. The other three
                // are '1.0 thigh without skin' with 111 and two '1.0 fillet' rows with 72 and 87.
                model.query("INSERT INTO serving_size (id,name,value,unit, _status) VALUES " +
                        "(2009120,'3.0 oz',85,1,0), " +
                        "(2077717,'3.0 oz',85,1,0), " +
                        "(2077802,'3.0 oz',85,1,0), " +
                        "(2077808,'1.0 thigh without skin',111,1,0), " +
                        "(2077882,'3.0 oz',85,1,0), " +
                        "(2078486,'3.0 oz',85,1,0), " +
                        "(2144393,'3.0 oz',85,1,0), " +
                        "(2144410,'3.0 oz',85,1,0), " +
                        "(2144422,'3.0 oz',85,1,0), " +
                        "(2144900,'1.0 fillet',72,1,0), " +
                        "(2144910,'3.0 oz',85,1,0), " +
                        "(2144927,'3.0 oz',85,1,0), " +
                        "(2144944,'1.0 fillet',87,1,0), " +
                        "(2144946,'3.0 oz',85,1,0) ", null).close();
                // Several item names here end with a trailing space that the matching
                // recommendation names below do not have. The two tables share food_item_id
                // values, so a lookup by id finds the pair, but comparing the texts for equality
                // does not.
                model.query("INSERT INTO food_items_sync (rowid, cat_id, subcat_id, item_name, _status) VALUES  " +
                        "(7866165,10000022,10000037, 'Mollusks, scallop, (bay and sea), cooked, steamed',0), " +
                        "(7934763,10000022,10000026, 'Turkey, breast, from whole bird, meat only, roasted',0), " +
                        "(7934848,10000022,10000026, 'Ground turkey, 93% lean, 7% fat, pan-broiled crumbles',0), " +
                        "(7934854,10000022,10000026, 'Chicken, broilers or fryers, dark meat, thigh, meat only, cooked, braised',0), " +
                        "(7934928,10000022,10000026, 'Chicken, broiler or fryers, breast, skinless, boneless, meat only, cooked, grilled',0), " +
                        "(7935532,10000022,10000035, 'Beef, ground, 97% lean meat / 3% fat, crumbles, cooked, pan-browned',0), " +
                        "(8001441,10000022,10000035, 'Beef, round, eye of round roast, boneless, separable lean and fat, trimmed to 0 fat, all grades, cooked, roasted ',0), " +
                        "(8001458,10000022,10000035, 'Beef, loin, tenderloin steak, boneless, separable lean and fat, trimmed to 0 fat, all grades, cooked, grilled ',0), " +
                        "(8001470,10000022,10000035, 'Beef, top sirloin, steak, separable lean and fat, trimmed to 0 fat, all grades, cooked, broiled ',0), " +
                        "(8001948,10000022,10000037, 'Fish, whiting, mixed species, cooked, dry heat ',0), " +
                        "(8001958,10000022,10000037, 'Crustaceans, shrimp, mixed species, cooked, moist heat (may have been previously frozen) ',0), " +
                        "(8001975,10000022,10000037, 'Fish, salmon, pink, cooked, dry heat ',0), " +
                        "(8001992,10000022,10000037, 'Fish, tilapia, cooked, dry heat ',0), " +
                        "(8001994,10000022,10000037, 'Fish, Salmon, pink, canned, drained solids, without skin and bones ',0)", null).close();
                // The same three-rows-per-food pattern as in the 71 block. For food 7866165,
                // serving 2009120 has value 85 and 94 calories, and its serving-11 row shows 1.11,
                // which is 94 / 85 ≈ 1.106 rounded to two decimals.
                model.query("INSERT INTO nutrients (id,food_item_id,serving_id,total_fat,sat_fat,sodium,total_carb,dietary_fiber,sugar,protein,calorie,_status) VALUES  " +
                        "(4948554,7866165,2009120,0.71,0.19,567,4.6,0,0,17.46,94,0), " +
                        "(4948555,7866165,10,0.28,0,189.09,1.42,0,0,5.95,31.47,0), " +
                        "(4948556,7866165,11,0.01,0,6.67,0.05,0,0,0.21,1.11,0), " +
                        "(5154345,7934763,2077717,1.77,0.5,84,0,0,0,25.61,125,0), " +
                        "(5154346,7934763,10,0.57,0.28,28.07,0,0,0,8.51,41.67,0), " +
                        "(5154347,7934763,11,0.02,0.01,0.99,0,0,0,0.3,1.47,0), " +
                        "(5154600,7934848,2077802,9.86,2.52,76,0,0,0,23.04,181,0), " +
                        "(5154601,7934848,10,3.4,0.85,25.52,0,0,0,7.65,60.39,0), " +
                        "(5154602,7934848,11,0.12,0.03,0.9,0,0,0,0.27,2.13,0), " +
                        "(5154618,7934854,2077808,9.58,2.6,85,0,0,0,27.25,195,0), " +
                        "(5154619,7934854,10,2.55,0.57,21.83,0,0,0,7.09,49.9,0), " +
                        "(5154620,7934854,11,0.09,0.02,0.77,0,0,0,0.25,1.76,0), " +
                        "(5154840,7934928,2077882,2.69,0.84,44,0,0,0,25.96,128,0), " +
                        "(5154841,7934928,10,0.85,0.28,14.74,0,0,0,8.79,42.81,0), " +
                        "(5154842,7934928,11,0.03,0.01,0.52,0,0,0,0.31,1.51,0), " +
                        "(5156652,7935532,2078486,4.64,2.28,71,0,0,0,25.04,149,0), " +
                        "(5156653,7935532,10,1.42,0.85,23.81,0,0,0,8.22,49.61,0), " +
                        "(5156654,7935532,11,0.05,0.03,0.84,0,0,0,0.29,1.75,0), " +
                        "(5354373,8001441,2144393,3.79,1.37,57,0,0,0,25.21,142,0), " +
                        "(5354374,8001441,10,1.13,0.57,18.99,0,0,0,8.51,47.34,0), " +
                        "(5354375,8001441,11,0.04,0.02,0.67,0,0,0,0.3,1.67,0), " +
                        "(5354424,8001458,2144410,7.57,3,48,0,0,0,25.93,179,0), " +
                        "(5354425,8001458,10,2.55,1.13,16.16,0,0,0,8.51,59.82,0), " +
                        "(5354426,8001458,11,0.09,0.04,0.57,0,0,0,0.3,2.11,0), " +
                        "(5354460,8001470,2144422,8.22,3.19,52,0,0,0,24.93,180,0), " +
                        "(5354461,8001470,10,2.84,1.13,17.29,0,0,0,8.22,60.1,0), " +
                        "(5354462,8001470,11,0.1,0.04,0.61,0,0,0,0.29,2.12,0), " +
                        "(5355894,8001948,2144900,1.22,0.29,95,0,0,0,16.91,84,0), " +
                        "(5355895,8001948,10,0.57,0,37.42,0,0,0,6.52,32.89,0), " +
                        "(5355896,8001948,11,0.02,0,1.32,0,0,0,0.23,1.16,0), " +
                        "(5355924,8001958,2144910,1.45,0.44,805,1.29,0,0,19.36,101,0), " +
                        "(5355925,8001958,10,0.57,0.28,268.47,0.57,0,0,6.52,33.74,0), " +
                        "(5355926,8001958,11,0.02,0.01,9.47,0.02,0,0,0.23,1.19,0), " +
                        "(5355975,8001975,2144927,4.49,0.83,76,0,0,0,20.89,130,0), " +
                        "(5355976,8001975,10,1.42,0.28,25.52,0,0,0,7.09,43.38,0), " +
                        "(5355977,8001975,11,0.05,0.01,0.9,0,0,0,0.25,1.53,0), " +
                        "(5356026,8001992,2144944,2.31,0.82,49,0,0,0,22.75,111,0), " +
                        "(5356027,8001992,10,0.85,0.28,15.88,0,0,0,7.37,36.29,0), " +
                        "(5356028,8001992,11,0.03,0.01,0.56,0,0,0,0.26,1.28,0), " +
                        "(5356032,8001994,2144946,3.58,0.64,321,0,0,0,20.93,116,0), " +
                        "(5356033,8001994,10,1.13,0.28,107.16,0,0,0,7.09,38.56,0), " +
                        "(5356034,8001994,11,0.04,0.01,3.78,0,0,0,0.25,1.36,0) ", null).close();
                // Fourteen rows, ids 17080 to 17093, each with forProtein 1 and forCarb and forFat
                // 0. Unlike the rows from the 71 block, their food names carry no prefix and no
                // trailing spaces.
                model.query("INSERT INTO recommendations (id, inMainList, food_item_id, food_name, forProtein, forCarb, forFat, _status) VALUES " +
                        "(17080, 1, 7934928, 'Chicken, broiler or fryers, breast, skinless, boneless, meat only, cooked, grilled', 1, 0, 0, 0), " +
                        "(17081, 1, 7934854, 'Chicken, broilers or fryers, dark meat, thigh, meat only, cooked, braised', 1, 0, 0, 0), " +
                        "(17082, 1, 7934763, 'Turkey, breast, from whole bird, meat only, roasted', 1, 0, 0, 0), " +
                        "(17083, 1, 8001470, 'Beef, top sirloin, steak, separable lean and fat, trimmed to 0 fat, all grades, cooked, broiled', 1, 0, 0, 0), " +
                        "(17084, 1, 8001994, 'Fish, Salmon, pink, canned, drained solids, without skin and bones', 1, 0, 0, 0), " +
                        "(17085, 1, 8001975, 'Fish, salmon, pink, cooked, dry heat', 1, 0, 0, 0), " +
                        "(17086, 1, 8001948, 'Fish, whiting, mixed species, cooked, dry heat', 1, 0, 0, 0), " +
                        "(17087, 1, 8001992, 'Fish, tilapia, cooked, dry heat', 1, 0, 0, 0), " +
                        "(17088, 1, 7866165, 'Mollusks, scallop, (bay and sea), cooked, steamed', 1, 0, 0, 0), " +
                        "(17089, 1, 8001958, 'Crustaceans, shrimp, mixed species, cooked, moist heat (may have been previously frozen)', 1, 0, 0, 0), " +
                        "(17090, 1, 7935532, 'Beef, ground, 97% lean meat / 3% fat, crumbles, cooked, pan-browned', 1, 0, 0, 0), " +
                        "(17091, 1, 8001441, 'Beef, round, eye of round roast, boneless, separable lean and fat, trimmed to 0 fat, all grades, cooked, roasted', 1, 0, 0, 0), " +
                        "(17092, 1, 7934848, 'Ground turkey, 93% lean, 7% fat, pan-broiled crumbles', 1, 0, 0, 0), " +
                        "(17093, 1, 8001458, 'Beef, loin, tenderloin steak, boneless, separable lean and fat, trimmed to 0 fat, all grades, cooked, grilled', 1, 0, 0, 0) " +
                        " ", null).close();
            }
        }

        // This block has no oldVersion bound, so it runs on every call whose newVersion is 79 or
        // higher, whatever oldVersion is, including upgrades that start at 79 or above. Each
        // addColumn below is therefore reached again on every such call.
        if (newVersion >= 79) {
            // Writes a fixed tag and message through the project's Log class each time this block
            // is entered.
            Log.e("HERE_FOR_UPDATE", "YES_FOR_UPDATE");
            model.setTableName("meal").addColumn("fiber", "INTEGER");
            // customplan here names the CustomPlan table created by the 70 block, because SQLite
            // table names are case-insensitive.
            model.setTableName("customplan").addColumn("fiber", "INTEGER");
            model.setTableName("menuitems").addColumn("vitamin_c", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_c", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_c", "FLOAT");

            model.setTableName("menuitems").addColumn("cholesterol", "FLOAT");
            model.setTableName("meal").addColumn("cholesterol", "FLOAT");
            model.setTableName("foodsformeal").addColumn("cholesterol", "FLOAT");

            model.setTableName("menuitems").addColumn("vitamin_b_12", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_b_12", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_b_12", "FLOAT");

            // On menuitems this column is called cholesterol_n, a separate name from the
            // cholesterol column in the menuitems createTable list. meal and foodsformeal use
            // plain cholesterol.
            model.setTableName("menuitems").addColumn("cholesterol_n", "FLOAT");
            model.setTableName("meal").addColumn("cholesterol", "FLOAT");
            model.setTableName("foodsformeal").addColumn("cholesterol", "FLOAT");

            model.setTableName("menuitems").addColumn("caffeine", "FLOAT");
            model.setTableName("meal").addColumn("caffeine", "FLOAT");
            model.setTableName("foodsformeal").addColumn("caffeine", "FLOAT");

            // nutrient_id and serverId are INTEGER on nutrients but FLOAT on menuitems, meal and
            // foodsformeal. A whole number stored in a FLOAT column gets REAL affinity in SQLite,
            // so reading it there as text gives a form such as "5.0" rather than "5".
            model.setTableName("nutrients").addColumn("nutrient_id", "INTEGER");
            model.setTableName("menuitems").addColumn("nutrient_id", "FLOAT");
            model.setTableName("meal").addColumn("nutrient_id", "FLOAT");
            model.setTableName("foodsformeal").addColumn("nutrient_id", "FLOAT");

            model.setTableName("nutrients").addColumn("serverId", "INTEGER");
            model.setTableName("menuitems").addColumn("serverId", "FLOAT");
            model.setTableName("meal").addColumn("serverId", "FLOAT");
            model.setTableName("foodsformeal").addColumn("serverId", "FLOAT");

            // From here on, each nutrient gets one statement per table, always in the order
            // nutrients, menuitems, meal, foodsformeal, and always typed FLOAT. Keeping the four
            // tables' column sets in step takes one line per table for every new nutrient.
            model.setTableName("nutrients").addColumn("vitamin_c", "FLOAT");
            model.setTableName("menuitems").addColumn("vitamin_c", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_c", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_c", "FLOAT");

            model.setTableName("nutrients").addColumn("vitamin_b_12", "FLOAT");
            model.setTableName("menuitems").addColumn("vitamin_b_12", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_b_12", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_b_12", "FLOAT");

            model.setTableName("nutrients").addColumn("cholesterol", "FLOAT");
            model.setTableName("menuitems").addColumn("cholesterol", "FLOAT");
            model.setTableName("meal").addColumn("cholesterol", "FLOAT");
            model.setTableName("foodsformeal").addColumn("cholesterol", "FLOAT");

            model.setTableName("nutrients").addColumn("caffeine", "FLOAT");
            model.setTableName("menuitems").addColumn("caffeine", "FLOAT");
            model.setTableName("meal").addColumn("caffeine", "FLOAT");
            model.setTableName("foodsformeal").addColumn("caffeine", "FLOAT");

            model.setTableName("nutrients").addColumn("isoleucine", "FLOAT");
            model.setTableName("menuitems").addColumn("isoleucine", "FLOAT");
            model.setTableName("meal").addColumn("isoleucine", "FLOAT");
            model.setTableName("foodsformeal").addColumn("isoleucine", "FLOAT");

            model.setTableName("nutrients").addColumn("leucine", "FLOAT");
            model.setTableName("menuitems").addColumn("leucine", "FLOAT");
            model.setTableName("meal").addColumn("leucine", "FLOAT");
            model.setTableName("foodsformeal").addColumn("leucine", "FLOAT");

            model.setTableName("nutrients").addColumn("valine", "FLOAT");
            model.setTableName("menuitems").addColumn("valine", "FLOAT");
            model.setTableName("meal").addColumn("valine", "FLOAT");
            model.setTableName("foodsformeal").addColumn("valine", "FLOAT");

            model.setTableName("nutrients").addColumn("fatty_acids", "FLOAT");
            model.setTableName("menuitems").addColumn("fatty_acids", "FLOAT");
            model.setTableName("meal").addColumn("fatty_acids", "FLOAT");
            model.setTableName("foodsformeal").addColumn("fatty_acids", "FLOAT");

            model.setTableName("nutrients").addColumn("epa", "FLOAT");
            model.setTableName("menuitems").addColumn("epa", "FLOAT");
            model.setTableName("meal").addColumn("epa", "FLOAT");
            model.setTableName("foodsformeal").addColumn("epa", "FLOAT");

            model.setTableName("nutrients").addColumn("dpa", "FLOAT");
            model.setTableName("menuitems").addColumn("dpa", "FLOAT");
            model.setTableName("meal").addColumn("dpa", "FLOAT");
            model.setTableName("foodsformeal").addColumn("dpa", "FLOAT");

            model.setTableName("nutrients").addColumn("dha", "FLOAT");
            model.setTableName("menuitems").addColumn("dha", "FLOAT");
            model.setTableName("meal").addColumn("dha", "FLOAT");
            model.setTableName("foodsformeal").addColumn("dha", "FLOAT");

            model.setTableName("nutrients").addColumn("vitamin_d", "FLOAT");
            model.setTableName("menuitems").addColumn("vitamin_d", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_d", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_d", "FLOAT");

            model.setTableName("nutrients").addColumn("vitamin_d3", "FLOAT");
            model.setTableName("menuitems").addColumn("vitamin_d3", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_d3", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_d3", "FLOAT");

            model.setTableName("nutrients").addColumn("vitamin_k", "FLOAT");
            model.setTableName("menuitems").addColumn("vitamin_k", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_k", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_k", "FLOAT");

            model.setTableName("nutrients").addColumn("phosphorus", "FLOAT");
            model.setTableName("menuitems").addColumn("phosphorus", "FLOAT");
            model.setTableName("meal").addColumn("phosphorus", "FLOAT");
            model.setTableName("foodsformeal").addColumn("phosphorus", "FLOAT");

            model.setTableName("nutrients").addColumn("potassium", "FLOAT");
            // On menuitems this column is called potassium_n, a separate name from the potassium
            // column in the menuitems createTable list. The other three tables get potassium.
            model.setTableName("menuitems").addColumn("potassium_n", "FLOAT");
            model.setTableName("meal").addColumn("potassium", "FLOAT");
            model.setTableName("foodsformeal").addColumn("potassium", "FLOAT");

            model.setTableName("nutrients").addColumn("zink", "FLOAT");
            model.setTableName("menuitems").addColumn("zink", "FLOAT");
            model.setTableName("meal").addColumn("zink", "FLOAT");
            model.setTableName("foodsformeal").addColumn("zink", "FLOAT");

            model.setTableName("nutrients").addColumn("copper", "FLOAT");
            model.setTableName("menuitems").addColumn("copper", "FLOAT");
            model.setTableName("meal").addColumn("copper", "FLOAT");
            model.setTableName("foodsformeal").addColumn("copper", "FLOAT");

            model.setTableName("nutrients").addColumn("manganese", "FLOAT");
            model.setTableName("menuitems").addColumn("manganese", "FLOAT");
            model.setTableName("meal").addColumn("manganese", "FLOAT");
            model.setTableName("foodsformeal").addColumn("manganese", "FLOAT");

            model.setTableName("nutrients").addColumn("selenium", "FLOAT");
            model.setTableName("menuitems").addColumn("selenium", "FLOAT");
            model.setTableName("meal").addColumn("selenium", "FLOAT");
            model.setTableName("foodsformeal").addColumn("selenium", "FLOAT");

            model.setTableName("nutrients").addColumn("thiamin", "FLOAT");
            model.setTableName("menuitems").addColumn("thiamin", "FLOAT");
            model.setTableName("meal").addColumn("thiamin", "FLOAT");
            model.setTableName("foodsformeal").addColumn("thiamin", "FLOAT");

            model.setTableName("nutrients").addColumn("riboflavin", "FLOAT");
            model.setTableName("menuitems").addColumn("riboflavin", "FLOAT");
            model.setTableName("meal").addColumn("riboflavin", "FLOAT");
            model.setTableName("foodsformeal").addColumn("riboflavin", "FLOAT");

            model.setTableName("nutrients").addColumn("niacin", "FLOAT");
            model.setTableName("menuitems").addColumn("niacin", "FLOAT");
            model.setTableName("meal").addColumn("niacin", "FLOAT");
            model.setTableName("foodsformeal").addColumn("niacin", "FLOAT");

            model.setTableName("nutrients").addColumn("vitamin_b_6", "FLOAT");
            model.setTableName("menuitems").addColumn("vitamin_b_6", "FLOAT");
            model.setTableName("meal").addColumn("vitamin_b_6", "FLOAT");
            model.setTableName("foodsformeal").addColumn("vitamin_b_6", "FLOAT");

            model.setTableName("nutrients").addColumn("folate", "FLOAT");
            model.setTableName("menuitems").addColumn("folate", "FLOAT");
            model.setTableName("meal").addColumn("folate", "FLOAT");
            model.setTableName("foodsformeal").addColumn("folate", "FLOAT");

            model.setTableName("nutrients").addColumn("pantothenic_acid", "FLOAT");
            model.setTableName("menuitems").addColumn("pantothenic_acid", "FLOAT");
            model.setTableName("meal").addColumn("pantothenic_acid", "FLOAT");
            model.setTableName("foodsformeal").addColumn("pantothenic_acid", "FLOAT");
        }
    }

    /**
     * Loads every user with User.find() before opening the transaction, then cleans the settings
     * of each non-null user inside one transaction taken from User.model(). The version-41 step
     * below runs after that transaction has ended, outside it.
     */
    public static void after(Context context, int oldVersion, int newVersion) {
        ArrayList<User> users = User.find();
        int size = 0;
        try {
            // setTransactionSuccessful is reached only if every clean call returns normally. An
            // exception jumps to the catch, is printed and swallowed, and endTransaction still
            // runs from finally, so after() continues to the version-41 step in either case.
            User.model().beginTransaction();
            size = users.size();
            for (int j = 0; j < size; j++) {
                User user = users.get(j);
                // Null entries in the list are skipped rather than passed to UserSettings.clean.
                if (null != user) {
                    UserSettings.clean(user);
                }
            }
            User.model().setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            User.model().endTransaction();
        }

        // Crossing 41 updates the current user's activity unless UserRoleLinker.isMaster() returns
        // true. If the same upgrade also crossed 15 and before() has already run, the session
        // user_id read here is the 0 that before() stored.
        if (oldVersion < 41 && newVersion >= 41) {
            if (!UserRoleLinker.isMaster()) {
                User user = User.model().findById(Session.getInt(context, "user_id"));
                // A lookup that finds no user skips the update, so a signed-out session leaves no
                // activity change.
                if (user != null) {
                    // Passes the current time from Calendar.getInstance() along with null and 1,
                    // exactly as written.
                    UserActivity.updateActivity(user, Calendar.getInstance(), null, 1);
                }
            }
        }
    }

    /**
     * Sends three API requests: logout, login and, only after login succeeds, upload. logout and
     * login are issued one after the other from this method, with neither waiting for the other's
     * callback, so any ordering between them has to come from the API class. An error at any stage
     * is stored in mSyncError.
     */
    public static void relogin(Context context) {
        final API api = API.getInstance(context);
        // The callback given to api.setter is the only place that resets mSyncError to null; its
        // error path stores the message and also logs it.
        api.setter(new IGetRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mSyncError = null;
            }

            @Override
            public void onError(Integer errorCode, String message) {
                mSyncError = message;
                Log.e(mSyncError);
            }
        });
        // On logout success, each locally stored user is cleared with clear(true); if the list is
        // empty, nothing is cleared.
        api.logout(new IGetRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ArrayList<User> users = User.find();
                int size = users.size();
                for (int j = 0; j < size; j++) {
                    users.get(j).clear(true);
                }
            }

            @Override
            public void onError(Integer errorCode, String message) {
                mSyncError = message;
            }
        });
        // Login sends the token returned by CommonUtils.getFcmToken(), and only its success
        // callback starts the upload.
        api.login(CommonUtils.getFcmToken(), new IGetRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Push local data once the new session is established
                api.upload(new IGetRequest() {
                    @Override
                    public void onError(Integer errorCode, String message) {
                        mSyncError = message;
                    }

                    // Upload success does nothing, so mSyncError keeps whatever an earlier stage
                    // stored there.
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                    }
                });
            }

            @Override
            public void onError(Integer errorCode, String message) {
                // A login failure stores its message and never reaches the upload, so no local
                // data is sent in that case.
                mSyncError = message;
            }
        });
    }

}
