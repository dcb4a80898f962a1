-- The lookup procedures of the pattern nodes and their tables, in HSQLDB's SQL, in the schema
-- that ServiceStateData.getFeeServiceVersion() names by default. SASAppDao.loadSchema() runs it;
-- each statement ends with a line holding only "/". A null pattern column matches any value;
-- numbers match by prefix.
CREATE SCHEMA FS2
/
-- time windows of a pattern set; DAY_OF_WEEK 1 (Sunday) to 7, null for every day
CREATE TABLE FS2.TIME_PATTERN (
	PATTERN_SEQ VARCHAR(32) NOT NULL,
	START_TIME TIME NOT NULL,
	END_TIME TIME NOT NULL,
	DAY_OF_WEEK INTEGER
)
/
-- call origins of a customer's pattern set
CREATE TABLE FS2.ORIGIN_PATTERN (
	CUSTOMER_ID VARCHAR(32) NOT NULL,
	PATTERN_SEQ VARCHAR(32) NOT NULL,
	COUNTRY_CODE VARCHAR(8),
	CALLING_NUMBER VARCHAR(32),
	CPC VARCHAR(8),
	OLI VARCHAR(8),
	NOA VARCHAR(8),
	CHARGE_NUMBER VARCHAR(32),
	ORIGIN_INFO VARCHAR(32),
	CIC VARCHAR(8),
	OPC VARCHAR(32)
)
/
-- called number prefixes of a pattern set
CREATE TABLE FS2.DIALLED_PATTERN (
	PATTERN_SEQ VARCHAR(32) NOT NULL,
	PREFIX VARCHAR(32) NOT NULL
)
/
-- callers of a pattern set's black ('b') or white ('w') list
CREATE TABLE FS2.SCREENING_PATTERN (
	BW_FLAG CHAR(1) NOT NULL,
	PATTERN_SEQ VARCHAR(32) NOT NULL,
	COUNTRY_CODE VARCHAR(8),
	CALLING_NUMBER VARCHAR(32),
	CPC VARCHAR(8),
	OLI VARCHAR(8)
)
/
-- valid codes of a pattern set, for collected digits and account codes
CREATE TABLE FS2.CODE_PATTERN (
	PATTERN_SEQ VARCHAR(32) NOT NULL,
	CODE VARCHAR(32) NOT NULL
)
/
CREATE PROCEDURE FS2.ExecuteTDRNode(IN patternSeq VARCHAR(32), OUT found BOOLEAN,
		OUT audit VARCHAR(128))
	READS SQL DATA
	BEGIN ATOMIC
		DECLARE matched BOOLEAN;
		SET matched = EXISTS (SELECT 1 FROM FS2.TIME_PATTERN
			WHERE PATTERN_SEQ = patternSeq
			AND LOCALTIME BETWEEN START_TIME AND END_TIME
			AND (DAY_OF_WEEK IS NULL OR DAY_OF_WEEK = DAYOFWEEK(CURRENT_DATE)));
		SET audit = 'ExecuteTDRNode ' || COALESCE(patternSeq, '') || ' found ' || CAST(matched AS VARCHAR(5));
		SET found = matched;
	END
/
CREATE PROCEDURE FS2.ExecuteODRNode(IN countryCode VARCHAR(8), IN callingNumber VARCHAR(32),
		IN patternSeq VARCHAR(32), IN pCpc VARCHAR(8), IN pOli VARCHAR(8), IN pNoa VARCHAR(8),
		IN chargeNumber VARCHAR(32), IN originInfo VARCHAR(32), IN pCic VARCHAR(8),
		IN pOpc VARCHAR(32), IN customerId VARCHAR(32), OUT audit VARCHAR(128), OUT found BOOLEAN)
	READS SQL DATA
	BEGIN ATOMIC
		DECLARE matched BOOLEAN;
		SET matched = EXISTS (SELECT 1 FROM FS2.ORIGIN_PATTERN
			WHERE CUSTOMER_ID = customerId AND PATTERN_SEQ = patternSeq
			AND (COUNTRY_CODE IS NULL OR COUNTRY_CODE = countryCode)
			AND (CALLING_NUMBER IS NULL OR callingNumber LIKE CALLING_NUMBER || '%')
			AND (CPC IS NULL OR CPC = pCpc)
			AND (OLI IS NULL OR OLI = pOli)
			AND (NOA IS NULL OR NOA = pNoa)
			AND (CHARGE_NUMBER IS NULL OR chargeNumber LIKE CHARGE_NUMBER || '%')
			AND (ORIGIN_INFO IS NULL OR ORIGIN_INFO = originInfo)
			AND (CIC IS NULL OR CIC = pCic)
			AND (OPC IS NULL OR OPC = pOpc));
		SET audit = 'ExecuteODRNode ' || COALESCE(patternSeq, '') || ' found ' || CAST(matched AS VARCHAR(5));
		SET found = matched;
	END
/
CREATE PROCEDURE FS2.ExecuteDialledPatternNode(IN calledNumber VARCHAR(32),
		IN patternSeq VARCHAR(32), OUT found BOOLEAN, OUT audit VARCHAR(128))
	READS SQL DATA
	BEGIN ATOMIC
		DECLARE matched BOOLEAN;
		SET matched = EXISTS (SELECT 1 FROM FS2.DIALLED_PATTERN
			WHERE PATTERN_SEQ = patternSeq AND calledNumber LIKE PREFIX || '%');
		SET audit = 'ExecuteDialledPatternNode ' || COALESCE(patternSeq, '') || ' found ' || CAST(matched AS VARCHAR(5));
		SET found = matched;
	END
/
CREATE PROCEDURE FS2.ORIGIN_NUMBER_SCREENING(IN countryCode VARCHAR(8),
		IN callingNumber VARCHAR(32), IN bwFlag CHAR(1), IN patternSeq VARCHAR(32),
		IN pCpc VARCHAR(8), IN pOli VARCHAR(8), OUT found BOOLEAN, OUT audit VARCHAR(128))
	READS SQL DATA
	BEGIN ATOMIC
		DECLARE matched BOOLEAN;
		SET matched = EXISTS (SELECT 1 FROM FS2.SCREENING_PATTERN
			WHERE BW_FLAG = bwFlag AND PATTERN_SEQ = patternSeq
			AND (COUNTRY_CODE IS NULL OR COUNTRY_CODE = countryCode)
			AND (CALLING_NUMBER IS NULL OR callingNumber LIKE CALLING_NUMBER || '%')
			AND (CPC IS NULL OR CPC = pCpc)
			AND (OLI IS NULL OR OLI = pOli));
		SET audit = 'ORIGIN_NUMBER_SCREENING ' || bwFlag || ' ' || COALESCE(patternSeq, '')
			|| ' found ' || CAST(matched AS VARCHAR(5));
		SET found = matched;
	END
/
CREATE PROCEDURE FS2.ExecuteDigitPatternNode(IN validCodes VARCHAR(256), IN digits VARCHAR(32),
		IN patternSeq VARCHAR(32), OUT found BOOLEAN, OUT audit VARCHAR(128))
	READS SQL DATA
	BEGIN ATOMIC
		DECLARE matched BOOLEAN;
		SET matched = CASE WHEN POSITION(',' || digits || ',' IN ',' || COALESCE(validCodes, '') || ',') > 0
			OR EXISTS (SELECT 1 FROM FS2.CODE_PATTERN
				WHERE PATTERN_SEQ = patternSeq AND CODE = digits) THEN TRUE ELSE FALSE END;
		SET audit = 'ExecuteDigitPatternNode ' || COALESCE(patternSeq, '') || ' found ' || CAST(matched AS VARCHAR(5));
		SET found = matched;
	END
/
-- as the digit pattern, and the length fits: equal to length when fixed, at most length else
CREATE PROCEDURE FS2.ExecuteAccountCodeNode(IN validCodes VARCHAR(256), IN digits VARCHAR(32),
		IN patternSeq VARCHAR(32), IN validationType VARCHAR(8), IN isFixedLength BOOLEAN,
		IN codeLength INTEGER, OUT found BOOLEAN, OUT audit VARCHAR(128))
	READS SQL DATA
	BEGIN ATOMIC
		DECLARE matched BOOLEAN;
		SET matched = CASE WHEN (POSITION(',' || digits || ',' IN ',' || COALESCE(validCodes, '') || ',') > 0
				OR EXISTS (SELECT 1 FROM FS2.CODE_PATTERN
					WHERE PATTERN_SEQ = patternSeq AND CODE = digits))
			AND (CHAR_LENGTH(digits) = codeLength
				OR NOT isFixedLength AND CHAR_LENGTH(digits) < codeLength) THEN TRUE ELSE FALSE END;
		SET audit = 'ExecuteAccountCodeNode ' || COALESCE(validationType, '') || ' '
			|| COALESCE(patternSeq, '') || ' found ' || CAST(matched AS VARCHAR(5));
		SET found = matched;
	END
/
