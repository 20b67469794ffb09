INSERT INTO m_codes (LIST_ID, KEY_ID, VALUE01, VALUE02, VALUE03) VALUES
 ('LS_STAGE_DIV', '1', '開発', 'DEV', 'dev'),
 ('LS_STAGE_DIV', '2', '検証', 'STAGE', 'stage'),
 ('LS_STAGE_DIV', '3', '本番', 'RELEASE', 'release')
