-- igas_data: self-service and stored-value data (Bootstrap.getPlaceholderConnection()).
-- The RecordWindowThread tables are edited through their labels, by position, with their
-- primary key.

create table s_system (
	id varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (id)
);
create table s_machine (
	machine varchar(10) not null default '',
	id varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (machine, id)
);
create table rfid (
	rfid_id varchar(20) not null default '',
	type varchar(10) not null default '',
	title varchar(20) not null default '',
	menu varchar(200) not null default '',
	void_mark varchar(10) not null default '',
	primary key (rfid_id)
);
create table price_reduction (
	oil_type varchar(10) not null default '',
	pay_type varchar(10) not null default '',
	amt_start int4 not null default 0,
	amt_end int4 not null default 0,
	reduce numeric(8,3) not null default 0,
	primary key (oil_type, pay_type, amt_start)
);
create table price_reduction_qty (
	oil_type varchar(10) not null default '',
	pay_type varchar(10) not null default '',
	qty_start numeric(10,3) not null default 0,
	qty_end numeric(10,3) not null default 0,
	reduce numeric(8,3) not null default 0,
	primary key (oil_type, pay_type, qty_start)
);
create table price_reduction_time (
	oil_type varchar(10) not null default '',
	pay_type varchar(10) not null default '',
	time_start varchar(19) not null default '',
	time_end varchar(19) not null default '',
	reduce numeric(8,3) not null default 0,
	primary key (oil_type, pay_type, time_start)
);
create table cpcvip_reduction (like price_reduction including all);
create table stored_s (like price_reduction including all);
create table stored_ss (
	oil_type varchar(10) not null default '',
	pay_type varchar(10) not null default '',
	date_start varchar(10) not null default '',
	date_end varchar(10) not null default '',
	amt_full int4 not null default 0,
	amt_disc int4 not null default 0,
	primary key (oil_type, pay_type, date_start)
);
create table stored (
	stored_id varchar(20) not null default '',
	car_no varchar(12) not null default '',
	name varchar(20) not null default '',
	uid varchar(10) not null default '',
	phone varchar(20) not null default '',
	mobile varchar(20) not null default '',
	address varchar(100) not null default '',
	email varchar(60) not null default '',
	group_id varchar(10) not null default '',
	need_mile varchar(2) not null default '',
	mile int4 not null default 0,
	auth_code varchar(10) not null default '',
	begin_date varchar(10) not null default '',
	bal_tran_time varchar(19) not null default '',
	bal_ini int4 not null default 0,
	bal_change int4 not null default 0,
	bal_now int4 not null default 0,
	stop_time varchar(19) not null default '',
	stop_mark varchar(20) not null default '',
	oil_name varchar(60) not null default '',
	primary key (stored_id)
);
create table stored_io (
	stored_id varchar(20) not null default '',
	tran_time varchar(19) not null default '',
	machine varchar(10) not null default '',
	amt int4 not null default 0,
	transaction int4 not null default 0,
	mile int4 not null default 0,
	employee varchar(20) not null default '',
	stored_mark varchar(20) not null default '',
	shift varchar(12) not null default '',
	void int4 not null default 0,
	primary key (stored_id, tran_time)
);
create table tran_get (
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	tank varchar(4) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	price numeric(10,2) not null default 0,
	qty numeric(12,3) not null default 0,
	amt int4 not null default 0,
	discount int4 not null default 0,
	disc_per_l numeric(8,3) not null default 0,
	invoice_type varchar(2) not null default '',
	invoice varchar(10) not null default '',
	car_no varchar(12) not null default '',
	uid varchar(10) not null default '',
	mile int4 not null default 0,
	inv_amt int4 not null default 0,
	inv_tax int4 not null default 0,
	test_walk varchar(4) not null default '',
	employee varchar(20) not null default '',
	method varchar(10) not null default '',
	cash_in int4 not null default 0,
	change int4 not null default 0,
	unpaid int4 not null default 0,
	unpaid_time varchar(19) not null default '',
	credit_no varchar(30) not null default '',
	stored_id varchar(20) not null default '',
	card_mark varchar(20) not null default '',
	void int4 not null default 0,
	inv_void varchar(4) not null default '',
	machine varchar(10) not null default '',
	panel varchar(4) not null default '',
	mode varchar(4) not null default '',
	mark varchar(40) not null default '',
	seq int4 not null default 0,
	donate_id varchar(10) not null default '',
	carrier_type varchar(10) not null default '',
	carrier_id1 varchar(64) not null default '',
	carrier_id2 varchar(64) not null default '',
	random_no varchar(4) not null default '',
	primary key (island, gun_no, tran_time)
);
