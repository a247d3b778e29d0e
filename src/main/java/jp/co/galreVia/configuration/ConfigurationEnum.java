/*
 * Lists every key of the application's properties file and fixes, per key, whether
 * ConfigurationManager.writeData may change it. Each constant's name() is the exact property key
 * that readData and writeInFile use, so renaming a constant changes which entry of
 * config.properties it reads or writes. Each constant overrides isWritable from
 * ConfigurationInterface with a fixed answer. Only LOG_FILE_LOCATION, ERROR_FILE_LOCATION,
 * LAST_SCHEDULE_LOCATION and DEFAULT_SCHEDULE_LOCATION return true, and writeData rejects the rest
 * with MESSAGE_001.
 */
package jp.co.galreVia.configuration;

public enum ConfigurationEnum implements ConfigurationInterface{
        /**
         * Read-only: writeData(LOG_MAX_SIZE, value) throws CustomException with MESSAGE_001 before
         * the file is opened.
         */
        LOG_MAX_SIZE {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        /**
         * Writable: writeData stores the new value in memory and rewrites config.properties, so a
         * later readData(LOG_FILE_LOCATION) returns it.
         */
        LOG_FILE_LOCATION {
            @Override
            public boolean isWritable() {
                return true;
            }
        },
        ERROR_FILE_LOCATION {
            @Override
            public boolean isWritable() {
                return true;
            }
        },
        STICK_PC_SD_CARD_LOCATION {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        MY_PC_NAME {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
       /**
        * Writable like the two log locations above; the stored key is the text
        * LAST_SCHEDULE_LOCATION.
        */
       LAST_SCHEDULE_LOCATION {
            @Override
            public boolean isWritable() {
                return true;
            }
        },
        DEFAULT_SCHEDULE_LOCATION {
            @Override
            public boolean isWritable() {
                return true;
            }
        },
        DEFAULT_SCHEDULE_PATH_STRING {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        DEFAULT_NETWORK_SETTING_PATH {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        DEFAULT_OPEN_SCHEDULE_STRING {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        DEFAULT_PATH {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        DEFAULT_RESERVATION_FILE_NAME {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        REMOTE_MANAGER_SOCKET_SERVER_PORT {
            @Override
            public boolean isWritable() {
                return false;
            }
        },

        MEDIA_PLAYER_SOCKET_SERVER_PORT {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        /**
         * The mixed-case name is used verbatim as the key, so the file must contain
         * Exported_Schedule exactly, since property keys are case-sensitive.
         */
        Exported_Schedule {
            @Override
            public boolean isWritable() {
                return false;
            }
        },PORT {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        FTP_SCHEDULE_SERVER_PATH {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        FTP_SERVER_USERNAME {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        /**
         * Read-only, so writeData cannot change it; its value is read from config.properties like
         * any other key.
         */
        FTP_SERVER_PASSWORD {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        FTP_SERVER_PATH {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        DEFAULT_NETWORK_DEVICE_PATH {
            @Override
            public boolean isWritable() {
                return false;
            }
        },
        /**
         * Same rule: the key is Help_Manual_Path with this exact casing.
         */
        Help_Manual_Path{
            @Override
                    public boolean isWritable() {
                        return false;
                    }
        },
		SCH_EXTENSION{
			@Override
            public boolean isWritable() {
                return false;
            }
        },
		MyPC_EXPORT_LOCATION{
			@Override
			public boolean isWritable(){
			return false;
			}
        },INITIAL_SETTINGSCREEN_PATH{
        	@Override
			public boolean isWritable(){
				return false;
				}
		},DATE_PICKER_FORMAT{
        	@Override
			public boolean isWritable(){
				return false;
				}
		},ALERT_MESSAGE_VISIBLE_TIME{
        	@Override
			public boolean isWritable(){
				return false;
				}
		},LAN_DEVICE_LIMIT{
        	@Override
			public boolean isWritable(){
				return false;
				}
		},DEFAULT_SCHEDULE_FOLDER{
        	@Override
			public boolean isWritable(){
				return false;
				}
		},APP_VERSION{
        	// Read-only, like every constant from DEFAULT_SCHEDULE_PATH_STRING onward, so its
        	// value comes only from the file loaded at startup.
        	@Override
			public boolean isWritable(){
				return false;
				}
		};
		
}
