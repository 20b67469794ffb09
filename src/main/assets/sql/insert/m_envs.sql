INSERT INTO m_envs (ENV_KEY, VALUE01, VALUE02, VALUE03, VALUE04) VALUES ('ANDROID_ENV', 'DEV', 'localhost:8080', 'item/api', 'false')
