-- rfid_data: member cards and their transactions (Bootstrap.getStockConnection()).
-- rfid is read by position (ShopDataUpdater card transfer: columns 4..12 and 14..17) and
-- written with buildInsertSql in table order, so its column order is fixed.

create table rfid (
	rfid_id varchar(20) not null default '',
	station varchar(10) not null default '',
	add_date varchar(10) not null default '',
	car_no varchar(12) not null default '',
	name varchar(20) not null default '',
	phone varchar(20) not null default '',
	mobile varchar(20) not null default '',
	address varchar(100) not null default '',
	email varchar(60) not null default '',
	group_id varchar(10) not null default '',
	product varchar(20) not null default '',
	balance int4 not null default 0,
	mark varchar(10) not null default '',
	mark_station varchar(10) not null default '',
	mark_time varchar(19) not null default '',
	mark_person varchar(200) not null default '',
	memo varchar(60) not null default '',
	void_time varchar(19) not null default '',
	primary key (rfid_id)
);
create table tran (
	station varchar(10) not null default '',
	rfid_id varchar(20) not null default '',
	tran_time varchar(19) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	qty numeric(12,3) not null default 0,
	amt int4 not null default 0,
	modpoints int4 not null default 0,
	machine varchar(10) not null default '',
	mark varchar(20) not null default ''
);
