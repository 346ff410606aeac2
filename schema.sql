-- Database of the chat: its user (the constants of controller.DataBase) and the users table.
-- The message tables, one for each pair of users, are created by controller.DataBase.
CREATE DATABASE IF NOT EXISTS chat CHARACTER SET utf8mb4 COLLATE utf8mb4_bin;
CREATE USER IF NOT EXISTS 'chat'@'localhost' IDENTIFIED BY 'chat';
GRANT ALL PRIVILEGES ON chat.* TO 'chat'@'localhost';
CREATE TABLE IF NOT EXISTS chat.users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    login VARCHAR(255) NOT NULL UNIQUE,
    pseudo VARCHAR(255) NOT NULL,
    status VARCHAR(32)
);
