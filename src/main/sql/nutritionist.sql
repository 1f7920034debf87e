-- The database shipped in src/main/assets/nutritionist.zip (entry Nutritionist.sqlite).
-- build-db.py turns this file into the zip; rebuild it after every change here.
--
-- It holds every table the entities map (db/EntityModel reads all mapped columns, so each one
-- must exist) plus the columns and tables db/Config's upgrade steps touch. On a first run those
-- steps find every table and add nothing; they insert the restaurants, the USDA category and
-- subcategories, the recommended foods with their servings and nutrients.
--
-- Only rows that code expects and no step inserts ship here: the shared servings 10 (1 oz),
-- 11 (1 g), 2353 (1 cup) and 15900 (half cup) that the recommended foods' nutrients use, and
-- the StandardBMI table. No users, settings or roles ship.
--
-- Key columns: classic tables use INTEGER PRIMARY KEY; tables keyed by rowid name that column
-- rowid; categories and food_items_sync are fts3 tables keyed by their rowid.

PRAGMA user_version = 1;

-- Brand
CREATE TABLE brand (
    brand_id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    brand_name VARCHAR
);

-- Category (full-text, keyed by rowid)
CREATE VIRTUAL TABLE categories USING fts3(_status, category_name, food_id);

-- CategoryFilter
CREATE TABLE category_filter (
    category_filter_id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    entity_id INTEGER,
    entity_type INTEGER,
    is_active INTEGER
);

-- CustomPlan
CREATE TABLE customplan (
    custom_plan_id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    user_id INTEGER,
    meal_plan_id INTEGER,
    day_activity INTEGER,
    number_of_meals INTEGER,
    protein FLOAT,
    carbs FLOAT,
    fiber FLOAT,
    fats FLOAT,
    calories FLOAT
);

-- FavoriteFood
CREATE TABLE favoritefoods (
    rowid INTEGER PRIMARY KEY,
    _status INTEGER,
    foodId INTEGER,
    servingId INTEGER,
    quantity FLOAT,
    timeStamp INTEGER,
    userId INTEGER
);

-- FoodItemSelected
CREATE TABLE food_items_selected (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    food_item_id INTEGER
);

-- FoodItem (full-text, keyed by rowid)
CREATE VIRTUAL TABLE food_items_sync USING fts3(_status, item_name, cat_id, subcat_id, brand_id, userId);

-- FoodsForMeal; nutrient_id and serverId are added by Config's version 79 step.
CREATE TABLE foodsformeal (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    mealId INTEGER,
    foodId INTEGER,
    servingId INTEGER,
    quantity FLOAT,
    date INTEGER,
    userId INTEGER,
    isChecked INTEGER,
    categoryId INTEGER,
    subCategoryId INTEGER,
    brandId INTEGER,
    itemName VARCHAR,
    fat FLOAT,
    satFat FLOAT,
    sodium FLOAT,
    vitamin_c FLOAT,
    vitamin_b_12 FLOAT,
    cholesterol FLOAT,
    caffeine FLOAT,
    isoleucine FLOAT,
    leucine FLOAT,
    valine FLOAT,
    fatty_acids FLOAT,
    epa FLOAT,
    dpa FLOAT,
    dha FLOAT,
    vitamin_d FLOAT,
    vitamin_d3 FLOAT,
    vitamin_k FLOAT,
    phosphorus FLOAT,
    potassium FLOAT,
    zink FLOAT,
    copper FLOAT,
    manganese FLOAT,
    selenium FLOAT,
    thiamin FLOAT,
    riboflavin FLOAT,
    niacin FLOAT,
    vitamin_b_6 FLOAT,
    pantothenic_acid FLOAT,
    folate FLOAT,
    carbs FLOAT,
    dietaryFiber FLOAT,
    sugar FLOAT,
    calories FLOAT,
    protein FLOAT,
    servingName VARCHAR,
    categoryName VARCHAR,
    brandName VARCHAR,
    nutrient_id FLOAT,
    serverId FLOAT
);

-- Meal; nutrient_id and serverId are added by Config's version 79 step.
CREATE TABLE meal (
    mealId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    mealName VARCHAR,
    protein FLOAT,
    carbs FLOAT,
    fats FLOAT,
    calories FLOAT,
    fiber FLOAT,
    mealPlanId INTEGER,
    userId INTEGER,
    vitamin_c FLOAT,
    vitamin_b_12 FLOAT,
    cholesterol FLOAT,
    caffeine FLOAT,
    isoleucine FLOAT,
    leucine FLOAT,
    valine FLOAT,
    fatty_acids FLOAT,
    epa FLOAT,
    dpa FLOAT,
    dha FLOAT,
    vitamin_d FLOAT,
    vitamin_d3 FLOAT,
    vitamin_k FLOAT,
    phosphorus FLOAT,
    potassium FLOAT,
    zink FLOAT,
    copper FLOAT,
    manganese FLOAT,
    selenium FLOAT,
    thiamin FLOAT,
    riboflavin FLOAT,
    niacin FLOAT,
    vitamin_b_6 FLOAT,
    pantothenic_acid FLOAT,
    folate FLOAT,
    nutrient_id FLOAT,
    serverId FLOAT
);

-- MealAdjustment
CREATE TABLE mealadjustment (
    entryId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    bodyGoal INTEGER,
    adjustedValue FLOAT,
    isExcluded INTEGER,
    adjustDate INTEGER
);

-- MealPlan
CREATE TABLE mealplan (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    planName VARCHAR,
    planMealCount INTEGER,
    creationDate INTEGER,
    isDeleted INTEGER
);

-- MealPlanForDay
CREATE TABLE mealplanforday (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    mealPlanId INTEGER,
    mealId INTEGER,
    dayIndex INTEGER,
    dayName VARCHAR,
    userId INTEGER,
    mealCountId INTEGER,
    creationDate INTEGER
);

-- MealPlanFromDay
CREATE TABLE mealplanfromday (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    mealPlanId INTEGER,
    activeDate INTEGER
);

-- Measurement
CREATE TABLE measurements (
    measurementId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    date INTEGER,
    imageurl1 VARCHAR,
    imageurl2 VARCHAR,
    neck FLOAT,
    chest FLOAT,
    arm FLOAT,
    abdomen FLOAT,
    hip FLOAT,
    thigh FLOAT,
    calf FLOAT,
    bodyFat FLOAT
);

-- MenuItem; nutrient_id and serverId are added by Config's version 79 step.
CREATE TABLE menuitems (
    menu_item_id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    restaurant_id INTEGER,
    food_category VARCHAR,
    item_name VARCHAR,
    item_description VARCHAR,
    servings_per_item INTEGER,
    serving_size VARCHAR,
    serving_size_unit VARCHAR,
    servings_size_text VARCHAR,
    calories FLOAT,
    total_fat FLOAT,
    saturated_fat FLOAT,
    trans_fat FLOAT,
    cholesterol FLOAT,
    sodium FLOAT,
    vitamin_c FLOAT,
    vitamin_b_12 FLOAT,
    caffeine FLOAT,
    isoleucine FLOAT,
    leucine FLOAT,
    valine FLOAT,
    fatty_acids FLOAT,
    epa FLOAT,
    dpa FLOAT,
    dha FLOAT,
    vitamin_d FLOAT,
    vitamin_d3 FLOAT,
    vitamin_k FLOAT,
    phosphorus FLOAT,
    potassium_n FLOAT,
    zink FLOAT,
    copper FLOAT,
    manganese FLOAT,
    selenium FLOAT,
    thiamin FLOAT,
    riboflavin FLOAT,
    niacin FLOAT,
    vitamin_b_6 FLOAT,
    pantothenic_acid FLOAT,
    folate FLOAT,
    cholesterol_n FLOAT,
    potassium FLOAT,
    carbohydrates FLOAT,
    fiber FLOAT,
    sugar FLOAT,
    protein FLOAT,
    menu_stat_id INTEGER,
    db_year INTEGER,
    creation_date INTEGER,
    nutrient_id FLOAT,
    serverId FLOAT
);

-- Nutrient; serverId is added by Config's version 79 step.
CREATE TABLE nutrients (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    food_item_id INTEGER,
    serving_id INTEGER,
    total_fat FLOAT,
    sat_fat FLOAT,
    sodium FLOAT,
    total_carb FLOAT,
    dietary_fiber FLOAT,
    sugar FLOAT,
    protein FLOAT,
    calorie FLOAT,
    upc VARCHAR,
    nutrient_id INTEGER,
    vitamin_c FLOAT,
    vitamin_b_12 FLOAT,
    cholesterol FLOAT,
    caffeine FLOAT,
    isoleucine FLOAT,
    leucine FLOAT,
    valine FLOAT,
    fatty_acids FLOAT,
    epa FLOAT,
    dpa FLOAT,
    dha FLOAT,
    vitamin_d FLOAT,
    vitamin_d3 FLOAT,
    vitamin_k FLOAT,
    phosphorus FLOAT,
    potassium FLOAT,
    zink FLOAT,
    copper FLOAT,
    manganese FLOAT,
    selenium FLOAT,
    thiamin FLOAT,
    riboflavin FLOAT,
    niacin FLOAT,
    vitamin_b_6 FLOAT,
    folate FLOAT,
    pantothenic_acid FLOAT,
    userId INTEGER,
    serverId INTEGER
);

-- NutritionistPlanner
CREATE TABLE nutritionistplanner (
    planId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    mealPlanId INTEGER,
    CaloriesPerDay FLOAT,
    ProteinsPerDay FLOAT,
    FatsPerDay FLOAT,
    CarbsPerDay FLOAT,
    userId INTEGER
);

-- Owner
CREATE TABLE owners (
    owner_id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    entity_id INTEGER,
    entity_name VARCHAR,
    user_id INTEGER,
    created_at INTEGER
);

-- Push
CREATE TABLE push (
    pushId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    status INTEGER,
    creationDate INTEGER
);

-- Recipe
CREATE TABLE recipe (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    servingId INTEGER,
    name VARCHAR,
    servingSize VARCHAR,
    foodItemId INTEGER,
    timeStamp INTEGER,
    userId INTEGER
);

-- RecipeIngredients
CREATE TABLE recipeingredients (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    recipeId INTEGER,
    foodItemId INTEGER,
    servingId INTEGER,
    selectedQuantity FLOAT,
    userId INTEGER,
    categoryId INTEGER,
    subCategoryId INTEGER,
    brandId INTEGER,
    itemName VARCHAR,
    fat FLOAT,
    satFat FLOAT,
    sodium FLOAT,
    carbs FLOAT,
    dietaryFiber FLOAT,
    sugar FLOAT,
    protein FLOAT,
    calories FLOAT,
    servingName VARCHAR,
    categoryName VARCHAR,
    brandName VARCHAR
);

-- Restaurant. _status defaults to 0: Config's restaurant inserts leave it out, and reads skip
-- rows whose status is NULL. It is not NOT NULL, so the ORM can still insert new rows.
CREATE TABLE restaurants (
    restaurant_id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER DEFAULT 0,
    restaurant_name VARCHAR,
    menustat_id INTEGER,
    logo_image VARCHAR,
    distance INTEGER,
    lat DOUBLE,
    lng DOUBLE,
    foursquare_id VARCHAR,
    google_id VARCHAR,
    yelp_id VARCHAR
);

-- Review
CREATE TABLE reviews (
    _id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    text VARCHAR,
    user_first_name VARCHAR,
    user_last_name VARCHAR,
    user_gender VARCHAR,
    user_photo_prefix VARCHAR,
    user_photo_suffix VARCHAR,
    photo_prefix VARCHAR,
    photo_suffix VARCHAR,
    created_at INTEGER
);

-- ServingSize
CREATE TABLE serving_size (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    name VARCHAR,
    value FLOAT,
    unit VARCHAR
);

-- SocialAccount
CREATE TABLE socialaccounts (
    socialAccountId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    userEmail VARCHAR,
    userName VARCHAR,
    socialId VARCHAR,
    socialType INTEGER,
    gender INTEGER,
    userPhoto VARCHAR,
    connectedAt INTEGER
);

-- Subcategory
CREATE TABLE subcategories (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    cat_id INTEGER,
    subcat_name VARCHAR
);

-- UserActivity
CREATE TABLE useractivity (
    rowid INTEGER PRIMARY KEY,
    _status INTEGER,
    userId INTEGER,
    activityForDay INTEGER,
    creationDate INTEGER
);

-- UserFoodItems
CREATE TABLE userfooditems (
    userFoodItemId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    foodItemId INTEGER,
    creationDate INTEGER
);

-- UserRoleLinker
CREATE TABLE userrolelinker (
    userRoleLinkerId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    roleId VARCHAR,
    updatedDate INTEGER,
    payload VARCHAR,
    productName VARCHAR
);

-- User
CREATE TABLE users (
    id INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    parentUserId INTEGER,
    name VARCHAR,
    password VARCHAR,
    userPhoto TEXT,
    bodyFat FLOAT,
    passcode VARCHAR,
    email VARCHAR,
    birthDate VARCHAR,
    bodyGoal INTEGER,
    activityLevel INTEGER,
    currentWeight FLOAT,
    desiredWeight FLOAT,
    height FLOAT,
    noOfMeals INTEGER,
    activeStatus INTEGER,
    sex INTEGER,
    timeStamp INTEGER,
    timezone VARCHAR,
    timestamp_goalchange INTEGER
);

-- UserSettings
CREATE TABLE usersettings (
    entryId INTEGER PRIMARY KEY NOT NULL,
    _status INTEGER,
    userId INTEGER,
    weightUnit INTEGER,
    energyUnit INTEGER,
    passcodeLockEnabled INTEGER,
    proteinEnabled INTEGER,
    carbsEnabled INTEGER,
    fatsEnabled INTEGER,
    mealReminderEnabled INTEGER,
    weighInReminderEnabled INTEGER,
    sodiumEnabled INTEGER,
    fiberEnabled INTEGER,
    use_gps INTEGER,
    use_nutr INTEGER,
    use_proc INTEGER,
    distance INTEGER,
    calories_min INTEGER,
    calories_max INTEGER,
    protein_min INTEGER,
    protein_max INTEGER,
    carbs_min INTEGER,
    carbs_max INTEGER,
    fat_min INTEGER,
    fat_max INTEGER,
    proc_protein_min INTEGER,
    proc_protein_max INTEGER,
    proc_carbs_min INTEGER,
    proc_carbs_max INTEGER,
    proc_fat_min INTEGER,
    proc_fat_max INTEGER
);

-- UserWeight
CREATE TABLE weight (
    rowid INTEGER PRIMARY KEY,
    _status INTEGER,
    userId INTEGER,
    desiredWeight FLOAT,
    weightInLBS FLOAT,
    date INTEGER,
    isAdjusted INTEGER
);


-- Not mapped by an entity

-- Local ids (EntityModel.nextEntityID): one row, rowid 1, counting down; the first call inserts it.
CREATE TABLE nt_sequence (
    val INTEGER
);

-- Foods listed by RecommendationActivity; Config's steps 71 and 72 fill it.
CREATE TABLE recommendations (
    id INTEGER PRIMARY KEY NOT NULL,
    inMainList INTEGER,
    food_item_id INTEGER,
    food_name VARCHAR,
    forProtein INTEGER,
    forCarb INTEGER,
    forFat INTEGER,
    _status INTEGER
);

-- Body fat by rounded BMI, read by User.configureNutritionistPlanForUser when body fat is 0.
CREATE TABLE StandardBMI (
    BMI INTEGER PRIMARY KEY NOT NULL,
    maleBodyFat FLOAT,
    femaleBodyFat FLOAT
);


-- Rows

-- Shared servings; value is the weight in grams.
INSERT INTO serving_size (id, _status, userId, name, value, unit) VALUES
    (10, 0, NULL, '1.0 oz', 28.35, 'g'),
    (11, 0, NULL, '1.0 g', 1, 'g'),
    (2353, 0, NULL, '1.0 cup', 240, 'g'),
    (15900, 0, NULL, '0.5 cup', 120, 'g');

-- BMI 10 to 70. Body fat % from the adult formula of Deurenberg, Weststrate and Seidell (1991),
-- 1.2 * BMI + 0.23 * age - 10.8 * sex - 5.4 (sex 1 male, 0 female), taken at age 30.
INSERT INTO StandardBMI (BMI, maleBodyFat, femaleBodyFat)
WITH RECURSIVE bmi(value) AS (SELECT 10 UNION ALL SELECT value + 1 FROM bmi WHERE value < 70)
SELECT value, round(1.2 * value + 0.23 * 30 - 10.8 - 5.4, 1), round(1.2 * value + 0.23 * 30 - 5.4, 1) FROM bmi;
