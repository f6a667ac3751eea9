-- Schema and seed of the trading database (MariaDB). Every table the entities and the native SQL
-- use, and only the rows the program cannot work without. Load: mariadb trading < db/schema.sql
SET FOREIGN_KEY_CHECKS = 0;

-- == masters, sales, cost items and commissions (tables) ==
-- Codes are VARCHAR, one-letter status/type codes CHAR(1), amounts DOUBLE. Document numbers
-- (series prefix + number) are VARCHAR(30). No foreign keys.
DROP TABLE IF EXISTS access;
CREATE TABLE access (AccessCode VARCHAR(60) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS area;
CREATE TABLE area (AreaCode VARCHAR(15) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS bank;
CREATE TABLE bank (BankCode VARCHAR(15) NOT NULL PRIMARY KEY, BankName VARCHAR(100), Branch VARCHAR(100),
  ContractFile VARCHAR(255),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS brand;
CREATE TABLE brand (BrandCode VARCHAR(15) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS category;
CREATE TABLE category (CategoryCode VARCHAR(15) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS customer;
CREATE TABLE customer (CustomerCode VARCHAR(20) NOT NULL PRIMARY KEY, CustomerName VARCHAR(100),
  ContactPerson VARCHAR(100), Address VARCHAR(255), PhoneNo1 VARCHAR(30), PhoneNo2 VARCHAR(30), CellNo VARCHAR(30),
  Email VARCHAR(100), PhoneNo4 VARCHAR(255), SalesManCode VARCHAR(15), TermCode VARCHAR(15), CreditLimit DOUBLE,
  Status CHAR(1) NOT NULL DEFAULT 'A', AreaCode VARCHAR(15), Type CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS customeritem;
CREATE TABLE customeritem (CustomerItemID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  CustomerCode VARCHAR(20) NOT NULL, ItemCode VARCHAR(20) NOT NULL, Price DOUBLE,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS discount;
CREATE TABLE discount (DiscountID INT NOT NULL AUTO_INCREMENT PRIMARY KEY, DiscountDesc VARCHAR(100), Price DOUBLE,
  Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS employee;
CREATE TABLE employee (EmployeeCode VARCHAR(15) NOT NULL PRIMARY KEY, EmployeeName VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
-- Conversion..Conversion3: how many cut units (feet, inches, metres, cm) make one item.
DROP TABLE IF EXISTS item;
CREATE TABLE item (ItemCode VARCHAR(20) NOT NULL PRIMARY KEY, InternalCode VARCHAR(30), ItemDesc VARCHAR(100),
  ItemSpecs VARCHAR(100), ItemGroupCode VARCHAR(15) NOT NULL, Size VARCHAR(15), Type CHAR(1), Cost DOUBLE,
  SellingPrice1 DOUBLE, SellingPrice2 DOUBLE, UseUnit VARCHAR(15), BuyUnit VARCHAR(15), Conversion FLOAT,
  Conversion1 FLOAT, Conversion2 FLOAT, Conversion3 FLOAT, Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS itemgroup;
CREATE TABLE itemgroup (ItemGroupCode VARCHAR(15) NOT NULL PRIMARY KEY, ItemGroupDesc VARCHAR(100),
  Inventory INT NOT NULL DEFAULT 0, SeriesCode VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS itemprice;
CREATE TABLE itemprice (ItemPriceID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, ItemCode VARCHAR(20) NOT NULL,
  EffectivityDate DATE, Cost DOUBLE, SellingPrice1 DOUBLE, SellingPrice2 DOUBLE, Status CHAR(1) NOT NULL DEFAULT 'N',
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS salesman;
CREATE TABLE salesman (SalesManCode VARCHAR(15) NOT NULL PRIMARY KEY, SalesManName VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS series;
CREATE TABLE series (SeriesCode VARCHAR(15) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  LastNo INT NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS shipper;
CREATE TABLE shipper (ShipperCode VARCHAR(15) NOT NULL PRIMARY KEY, ShipperName VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS site;
CREATE TABLE site (SiteCode VARCHAR(15) NOT NULL PRIMARY KEY, SiteName VARCHAR(100), CompanyName VARCHAR(100),
  Address1 VARCHAR(255), AreaCode VARCHAR(15), Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS size;
CREATE TABLE size (SizeCode VARCHAR(15) NOT NULL PRIMARY KEY, SizeDesc VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS supplier;
CREATE TABLE supplier (SupplierCode VARCHAR(20) NOT NULL PRIMARY KEY, SupplierName VARCHAR(100),
  Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS system;
CREATE TABLE system (SystemID INT NOT NULL AUTO_INCREMENT PRIMARY KEY, Version VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS terms;
CREATE TABLE terms (TermCode VARCHAR(15) NOT NULL PRIMARY KEY, TermDesc VARCHAR(100), Type CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS transactiontype;
CREATE TABLE transactiontype (TypeCode VARCHAR(15) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  SeriesCode VARCHAR(15), Type CHAR(1) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS unitofmeasure;
CREATE TABLE unitofmeasure (UnitOfMeasureCode VARCHAR(15) NOT NULL PRIMARY KEY, UnitOfMeasureDesc VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS user;
CREATE TABLE user (UserCode VARCHAR(15) NOT NULL PRIMARY KEY, UserName VARCHAR(100), Password VARCHAR(100),
  GroupCode VARCHAR(15) NOT NULL, SiteCode VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS usergroup;
CREATE TABLE usergroup (GroupCode VARCHAR(15) NOT NULL PRIMARY KEY, Description VARCHAR(100),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS usergroupaccess;
CREATE TABLE usergroupaccess (UserGroupAccessID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  GroupCode VARCHAR(15) NOT NULL, AccessCode VARCHAR(60) NOT NULL, Status CHAR(1) NOT NULL DEFAULT 'A',
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
-- Sales, cost items and commissions. TermCode and SizeCode stay nullable: adjustments, transfers and sales
-- lines leave them empty.
DROP TABLE IF EXISTS withdrawalsummary;
CREATE TABLE withdrawalsummary (WithdrawalNo VARCHAR(30) NOT NULL PRIMARY KEY, SiteCode VARCHAR(15) NOT NULL,
  DocumentNo VARCHAR(30), DocumentDate DATETIME NOT NULL, DeliveryDate DATETIME, ApprovedDate DATETIME,
  TypeCode VARCHAR(15), Discount DOUBLE, EWT TINYINT(1) NOT NULL DEFAULT 0, StatementNo VARCHAR(30),
  Remarks VARCHAR(255), StatementDate DATE, CounterNo VARCHAR(30), WalkinName VARCHAR(100), WalkinTin VARCHAR(30),
  WalkinAddress VARCHAR(255), Status CHAR(1) NOT NULL, TermCode VARCHAR(15), ApprovedBy VARCHAR(15),
  PreparedBy VARCHAR(15) NOT NULL, CustomerCode VARCHAR(20), SalesManCode VARCHAR(15), DiscountCode1 VARCHAR(20),
  DiscountCode2 VARCHAR(20), PriceType TINYINT(1) NOT NULL DEFAULT 0,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS withdrawal;
CREATE TABLE withdrawal (WithdrawalID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, Seq INT, SizeCode VARCHAR(15),
  ReleasedQuantity DOUBLE NOT NULL, ReceivedQuantity DOUBLE, ReturnQuantity DOUBLE, VariancePercent FLOAT,
  Price DOUBLE NOT NULL, Percentage1 FLOAT, Percentage2 FLOAT, Percentage3 FLOAT, Percentage4 FLOAT,
  Percentage5 FLOAT, PaidAmount DOUBLE NOT NULL DEFAULT 0, Amount DOUBLE NOT NULL,
  Cutout TINYINT(1) NOT NULL DEFAULT 0, Remarks VARCHAR(100), Memo VARCHAR(100), CutSize DOUBLE, CutUnit CHAR(1),
  WithdrawalNo VARCHAR(30) NOT NULL, ReceivingID BIGINT, ItemCode VARCHAR(20), MemoNo VARCHAR(30),
  CommissionNo VARCHAR(30), SiteCodeDetail VARCHAR(15),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS costitem;
CREATE TABLE costitem (CostID INT NOT NULL AUTO_INCREMENT PRIMARY KEY, ItemCode VARCHAR(20) NOT NULL,
  CostPrice DOUBLE NOT NULL DEFAULT 0, StartDate DATE, EndDate DATE,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS commission;
CREATE TABLE commission (CommissionID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, Quantity DOUBLE,
  Price DOUBLE NOT NULL, Amount DOUBLE NOT NULL, CommissionNo VARCHAR(30) NOT NULL, WithdrawalID BIGINT NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);


-- == transactions (tables) ==
-- Document numbers VARCHAR(30) as withdrawalsummary's (adjustments/transfers share the number).
DROP TABLE IF EXISTS receivingsummary;
CREATE TABLE receivingsummary (ReceivingNo VARCHAR(30) NOT NULL PRIMARY KEY, ReceiptNo VARCHAR(50),
  ActualReceivedDate DATETIME, DocumentDate DATETIME NOT NULL, DeliveryDate DATETIME, ApprovedDate DATETIME,
  Remarks VARCHAR(255), Status CHAR(1) NOT NULL, SiteCode VARCHAR(15) NOT NULL, TypeCode VARCHAR(15),
  SupplierCode VARCHAR(20), TermCode VARCHAR(15), ApprovedBy VARCHAR(15), PreparedBy VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
-- receiving.CustomerCode is not mapped; only the lookups' SQL reads it (LEFT JOIN customer).
DROP TABLE IF EXISTS receiving;
CREATE TABLE receiving (ReceivingID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, ReceivingNo VARCHAR(30) NOT NULL,
  ItemCode VARCHAR(20), CustomerCode VARCHAR(20), ReceivedQuantity DOUBLE, IssuedQuantity DOUBLE NOT NULL DEFAULT 0,
  Price DOUBLE, Amount DOUBLE NOT NULL DEFAULT 0, PaidAmount DOUBLE NOT NULL DEFAULT 0, CutSize DOUBLE, Unit CHAR(1),
  BatchNo VARCHAR(50), MemoNo VARCHAR(30),
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  KEY (ReceivingNo), KEY (ItemCode));
DROP TABLE IF EXISTS withdrawalreturn;
CREATE TABLE withdrawalreturn (ReturnNo VARCHAR(30) NOT NULL PRIMARY KEY, ReturnDate DATETIME NOT NULL,
  Remarks VARCHAR(255), Status CHAR(1) NOT NULL, ApprovedDate DATETIME, CustomerCode VARCHAR(20),
  SiteCode VARCHAR(15) NOT NULL, ApprovedBy VARCHAR(15), PreparedBy VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS withdrawalreturndetail;
CREATE TABLE withdrawalreturndetail (ReturnDetailID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ReturnNo VARCHAR(30) NOT NULL, WithdrawalID BIGINT NOT NULL, Quantity DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  KEY (ReturnNo), KEY (WithdrawalID));
DROP TABLE IF EXISTS paymentsummary;
CREATE TABLE paymentsummary (PaymentNo VARCHAR(30) NOT NULL PRIMARY KEY, PaymentDate DATETIME NOT NULL,
  Remarks VARCHAR(255), Status CHAR(1) NOT NULL, CustomerCode VARCHAR(20), SupplierCode VARCHAR(20),
  SiteCode VARCHAR(15) NOT NULL, PreparedBy VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS payment;
CREATE TABLE payment (PaymentID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, PaymentNo VARCHAR(30) NOT NULL,
  WithdrawalNo VARCHAR(30), ReceivingNo VARCHAR(30), PaidAmount DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  KEY (PaymentNo), KEY (WithdrawalNo), KEY (ReceivingNo));
DROP TABLE IF EXISTS paymentdetails;
CREATE TABLE paymentdetails (PaymentDetailsID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  PaymentNo VARCHAR(30) NOT NULL, BankCode VARCHAR(15), CheckNo VARCHAR(50), CheckDate DATE,
  Amount DOUBLE NOT NULL, DepositDate DATE,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  KEY (PaymentNo));
DROP TABLE IF EXISTS commissionsummary;
CREATE TABLE commissionsummary (CommissionNo VARCHAR(30) NOT NULL PRIMARY KEY, TotalCommission DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS memo;
CREATE TABLE memo (MemoNo VARCHAR(30) NOT NULL PRIMARY KEY, MemoDate DATETIME NOT NULL, WithdrawalNo VARCHAR(30),
  ReceivingNo VARCHAR(30), Remarks VARCHAR(255), Status CHAR(1) NOT NULL, PreparedBy VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS purchasingsummary;
CREATE TABLE purchasingsummary (PurchasingNo VARCHAR(30) NOT NULL PRIMARY KEY, PurchaseDate DATETIME NOT NULL,
  Remarks VARCHAR(255), Status CHAR(1) NOT NULL, SupplierCode VARCHAR(20), TermCode VARCHAR(15),
  SiteCode VARCHAR(15) NOT NULL, PreparedBy VARCHAR(15) NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME);
DROP TABLE IF EXISTS purchasing;
CREATE TABLE purchasing (PurchasingID BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY, PurchasingNo VARCHAR(30) NOT NULL,
  ItemCode VARCHAR(20), Quantity DOUBLE NOT NULL, Price DOUBLE NOT NULL, Amount DOUBLE NOT NULL,
  CreatedID VARCHAR(15) NOT NULL, CreatedDate DATETIME NOT NULL, UpdatedID VARCHAR(15), UpdatedDate DATETIME,
  KEY (PurchasingNo), KEY (ItemCode));

-- == seed ==
-- Login ADMIN / admin123 (group ADMIN, site MAIN). The group holds every right the code checks:
-- "<menu title> - View" for each menu item and "<form title> - <action>" for the transaction forms.
INSERT INTO access (AccessCode, CreatedID, CreatedDate)
SELECT CONCAT(t, ' - View'), 'ADMIN', NOW() FROM (SELECT 'Item' t UNION SELECT 'Item Group' UNION SELECT 'Unit of Measure'
  UNION SELECT 'Size' UNION SELECT 'Supplier' UNION SELECT 'Customer' UNION SELECT 'Customer Price' UNION SELECT 'Salesman'
  UNION SELECT 'Bank' UNION SELECT 'Terms' UNION SELECT 'User Account' UNION SELECT 'Access Group' UNION SELECT 'Series'
  UNION SELECT 'Transaction Type' UNION SELECT 'Site' UNION SELECT 'Purchase' UNION SELECT 'Receiving' UNION SELECT 'Payable'
  UNION SELECT 'Supplier Memo' UNION SELECT 'Check Printing' UNION SELECT 'Sales' UNION SELECT 'Return'
  UNION SELECT 'Customer Memo' UNION SELECT 'Receivable' UNION SELECT 'Checks' UNION SELECT 'Inventory Adjustment'
  UNION SELECT 'Adjustment Cut' UNION SELECT 'Stock Transfer' UNION SELECT 'Daily Sales' UNION SELECT 'Monthly Sales'
  UNION SELECT 'Inventory' UNION SELECT 'Deliveries' UNION SELECT 'Returns' UNION SELECT 'Customer Transactions'
  UNION SELECT 'Statement' UNION SELECT 'Counter Receipt' UNION SELECT 'Net Profit/Loss') menus;
INSERT INTO access (AccessCode, CreatedID, CreatedDate)
SELECT CONCAT(t, ' - ', a), 'ADMIN', NOW() FROM (SELECT 'Sales' t UNION SELECT 'Inventory Adjustment'
  UNION SELECT 'Adjustment Cut' UNION SELECT 'Stock Transfer' UNION SELECT 'Receiving' UNION SELECT 'Return'
  UNION SELECT 'Receivable' UNION SELECT 'Payable' UNION SELECT 'Customer Memo' UNION SELECT 'Supplier Memo'
  UNION SELECT 'Purchase' UNION SELECT 'Checks') forms
JOIN (SELECT 'Approve' a UNION SELECT 'Edit' UNION SELECT 'Edit Approved' UNION SELECT 'Delete' UNION SELECT 'Print') actions;
INSERT INTO usergroup (GroupCode, Description, CreatedID, CreatedDate) VALUES ('ADMIN', 'Administrators', 'ADMIN', NOW());
INSERT INTO usergroupaccess (GroupCode, AccessCode, Status, CreatedID, CreatedDate)
SELECT 'ADMIN', AccessCode, 'A', 'ADMIN', NOW() FROM access;
INSERT INTO user (UserCode, UserName, Password, GroupCode, SiteCode, CreatedID, CreatedDate)
VALUES ('ADMIN', 'Administrator', 'admin123', 'ADMIN', 'MAIN', 'ADMIN', NOW());
-- Number series (the code is the prefix) and the document types numbered from them.
-- Type: 'W' withdrawal side, 'R' receiving side, 'B' both (a receiving and a withdrawal share the number).
INSERT INTO series (SeriesCode, Description, CreatedID, CreatedDate) VALUES ('DR', 'Delivery receipts', 'ADMIN', NOW()),
  ('WR', 'Walk-in receipts', 'ADMIN', NOW()), ('ADJ', 'Inventory adjustments', 'ADMIN', NOW()),
  ('CUT', 'Adjustment cuts', 'ADMIN', NOW()), ('ST', 'Stock transfers', 'ADMIN', NOW()),
  ('RR', 'Receiving reports', 'ADMIN', NOW()), ('GEN', 'General items', 'ADMIN', NOW()),
  ('CHG', 'Charges', 'ADMIN', NOW()), ('DSC', 'Discounts', 'ADMIN', NOW()), ('MEM', 'Memos', 'ADMIN', NOW()),
  ('C-', 'Customers', 'ADMIN', NOW()), ('CR', 'Counter receipts', 'ADMIN', NOW()), ('PO', 'Purchase orders', 'ADMIN', NOW());
-- Payments: receivable (customers) and payable (suppliers).
INSERT INTO series (SeriesCode, Description, CreatedID, CreatedDate) VALUES ('PR', 'Receivable payments', 'ADMIN', NOW()),
  ('PV', 'Payable payments', 'ADMIN', NOW());
-- Customer returns (ReturnEntry).
INSERT INTO series (SeriesCode, Description, CreatedID, CreatedDate) VALUES ('RET', 'Customer returns', 'ADMIN', NOW());
-- Customer and supplier memos (MemoEntry, MemoEntryReceiving).
INSERT INTO series (SeriesCode, Description, CreatedID, CreatedDate) VALUES ('CM', 'Customer memos', 'ADMIN', NOW()),
  ('SM', 'Supplier memos', 'ADMIN', NOW());
INSERT INTO transactiontype (TypeCode, Description, SeriesCode, Type, CreatedID, CreatedDate) VALUES
  ('DR', 'Delivery Receipt', 'DR', 'W', 'ADMIN', NOW()), ('WR', 'Walk-in Receipt', 'WR', 'W', 'ADMIN', NOW()),
  ('ADJ', 'Inventory Adjustment', 'ADJ', 'B', 'ADMIN', NOW()), ('CUT', 'Adjustment Cut', 'CUT', 'B', 'ADMIN', NOW()),
  ('TRANS', 'Stock Transfer', 'ST', 'B', 'ADMIN', NOW()), ('RR', 'Receiving Report', 'RR', 'R', 'ADMIN', NOW());
-- Terms: Type 'M' cash, 'C' charged.
INSERT INTO terms (TermCode, TermDesc, Type, CreatedID, CreatedDate) VALUES ('C.O.D', 'Cash on Delivery', 'M', 'ADMIN', NOW()),
  ('CURRENT', 'Current', 'M', 'ADMIN', NOW()), ('OL', 'OL', 'M', 'ADMIN', NOW()), ('30D', '30 Days', 'C', 'ADMIN', NOW());
-- Item groups: Inventory 2 stock items, 1 charges, 0 direct expense.
INSERT INTO itemgroup (ItemGroupCode, ItemGroupDesc, Inventory, SeriesCode, CreatedID, CreatedDate) VALUES
  ('GENERAL', 'General', 2, 'GEN', 'ADMIN', NOW()), ('CHARGES', 'Charges', 1, 'CHG', 'ADMIN', NOW()),
  ('DISCOUNT', 'Discount', 1, 'DSC', 'ADMIN', NOW()), ('MEMO', 'Memo', 0, 'MEM', 'ADMIN', NOW());
INSERT INTO brand (BrandCode, Description, CreatedID, CreatedDate) VALUES ('R', 'Regular', 'ADMIN', NOW());
INSERT INTO unitofmeasure (UnitOfMeasureCode, UnitOfMeasureDesc, CreatedID, CreatedDate) VALUES ('PC', 'Piece', 'ADMIN', NOW());
-- The item of memo lines (a memo line shows its remarks as description).
INSERT INTO item (ItemCode, ItemDesc, ItemGroupCode, BuyUnit, Status, CreatedID, CreatedDate) VALUES ('MEMO', 'Memo', 'MEMO', 'PC', 'A', 'ADMIN', NOW());
INSERT INTO area (AreaCode, Description, CreatedID, CreatedDate) VALUES ('01', 'Main Area', 'ADMIN', NOW());
INSERT INTO site (SiteCode, SiteName, CompanyName, Address1, AreaCode, Status, CreatedID, CreatedDate)
VALUES ('MAIN', 'Main', 'Trading Company', 'Main Street', '01', 'A', 'ADMIN', NOW());
-- Adjustments and transfers find the site's own customer and supplier by the site code.
INSERT INTO customer (CustomerCode, CustomerName, Status, AreaCode, Type, CreatedID, CreatedDate)
VALUES ('MAIN', 'Main', 'A', '01', 'R', 'ADMIN', NOW());
INSERT INTO supplier (SupplierCode, SupplierName, Status, CreatedID, CreatedDate) VALUES ('MAIN', 'Main', 'A', 'ADMIN', NOW());
