-- The database and its account, as persistence.xml names them. Run once as MariaDB's root.
CREATE DATABASE IF NOT EXISTS trading;
CREATE USER IF NOT EXISTS 'trading'@'localhost' IDENTIFIED BY 'trading';
CREATE USER IF NOT EXISTS 'trading'@'127.0.0.1' IDENTIFIED BY 'trading';
GRANT ALL ON trading.* TO 'trading'@'localhost';
GRANT ALL ON trading.* TO 'trading'@'127.0.0.1';
