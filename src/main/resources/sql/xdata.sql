-- xdata: the central database (Bootstrap.openMainDatabase(), StationLookup, DbUtil.getStations):
-- the station list and the cloud product, car-wash and other-product tables.

create table s_station (
	station_id varchar(10) not null default '',
	station_abbr varchar(20) not null default '',
	station_alias varchar(60) not null default '',
	station_company varchar(60) not null default '',
	station_uid varchar(10) not null default '',
	station_ip varchar(40) not null default '',
	station_ip_3s varchar(40) not null default '',
	station_motion varchar(10) not null default '',
	station_stnid varchar(20) not null default '',
	station_stnid_new varchar(20) not null default '',
	station_void int4 not null default 0,
	primary key (station_id)
);
create table s_invneed (
	stnid varchar(20) not null default '',
	id varchar(10) not null default '',
	need_roll varchar(10) not null default '',
	pre_roll varchar(10) not null default '',
	left_roll varchar(10) not null default '',
	tran_time varchar(19) not null default '',
	mark varchar(40) not null default '',
	vendor_mark varchar(40) not null default '',
	editor varchar(40) not null default '',
	primary key (stnid, id)
);
create table s_invneed_detl (
	stnid varchar(20) not null default '',
	id varchar(10) not null default '',
	seq int4 not null default 0,
	island int4 not null default 0,
	panel int4 not null default 0,
	pre_roll int4 not null default 0,
	purpose varchar(40) not null default '',
	primary key (stnid, id, seq)
);
-- d_prd has the columns of report_data's d_prd_<yyy> in their order: the table editor shows the stock flag
-- 6th and SaveListener stamps field 22 (modify_time) on save.
create table d_prd (
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	price numeric(12,2) not null default 0,
	cost numeric(12,3) not null default 0,
	unit varchar(10) not null default '',
	stock_fg varchar(4) not null default '',
	class varchar(10) not null default '',
	barcode varchar(20) not null default '',
	supply_id varchar(10) not null default '',
	stock_ini int4 not null default 0,
	stock_modi int4 not null default 0,
	stock_real int4 not null default 0,
	exg_eid varchar(10) not null default '',
	exg_point int4 not null default 0,
	mark varchar(20) not null default '',
	add_date varchar(19) not null default '',
	memo1 varchar(60) not null default '',
	memo2 varchar(60) not null default '',
	memo3 varchar(60) not null default '',
	memo4 varchar(60) not null default '',
	memo5 varchar(60) not null default '',
	memo6 varchar(60) not null default '',
	modify_time varchar(19) not null default '',
	modify_station varchar(40) not null default '',
	primary key (id)
);
create table d_prdset (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table f_washset (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table f_other_prdset (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table f_wash (
	wid varchar(10) not null default '',
	wname varchar(60) not null default '',
	price int4 not null default 0,
	point int4 not null default 0,
	subsidy int4 not null default 0,
	exg_void int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (wid)
);
create table f_other_prd (
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	price int4 not null default 0,
	exg_void int4 not null default 0,
	primary key (id)
);
