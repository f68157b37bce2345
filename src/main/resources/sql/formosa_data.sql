-- formosa_data: the POS database of Formosa-network stations (Bootstrap.getInventoryConnection()).
-- Same-named tables of pos_data have another layout here.

create table cd_data (
	cd_id varchar(10) not null default '',
	cd_value varchar(60) not null default '',
	mark varchar(40) not null default '',
	primary key (cd_id)
);
create table customer (
	custnumb varchar(20) not null default '',
	custabbr varchar(20) not null default '',
	sname varchar(60) not null default '',
	primary key (custnumb)
);
create table cardatas (
	car_numb varchar(12) not null default '',
	custnumb varchar(20) not null default '',
	primary key (car_numb, custnumb)
);
create table car_data (
	cust_id varchar(20) not null default '',
	car_no varchar(12) not null default '',
	primary key (cust_id, car_no)
);
create table product (
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	class varchar(10) not null default '',
	tax_type int4 not null default 0,
	price numeric(10,2) not null default 0,
	primary key (product_id)
);
-- shift numbers as in pos_data: DbUtil.getShiftTimes reads shift>=1 with HH:MM times, getInt("shift")
create table shift (
	shift int4 not null default 0,
	shift_name varchar(20) not null default '',
	begin_time varchar(5) not null default '',
	end_time varchar(5) not null default '',
	primary key (shift)
);
create table gun_total (
	shift varchar(12) not null default '',
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	primary key (shift, island, gun_no)
);
create table tank_data (
	tank varchar(4) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	primary key (tank)
);
create table set_island (
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	product_id varchar(20) not null default '',
	tank varchar(4) not null default '',
	panel varchar(4) not null default '',
	machine varchar(10) not null default '',
	err_rate int4 not null default 0,
	port int4 not null default 0,
	port_idx int4 not null default 0,
	primary key (island, gun_no)
);
-- FormosaDbReconnector: SystemSettings.loadSystemSettingsById (加油站代碼, 公司名稱, 統一編號, 班次)
create table s_system (
	id varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (id)
);
-- The setup button's 台塑 items (QueryMenuSelectionListener) open these in the table editor,
-- which orders the rows by their primary key.
create table tankdata (
	tank varchar(4) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	oil_height numeric(10,2) not null default 0,
	water_height numeric(10,2) not null default 0,
	volume numeric(10,3) not null default 0,
	temperature numeric(5,2) not null default 0,
	read_time varchar(19) not null default '',
	primary key (tank)
);
create table tankrecv (
	recv_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	tank varchar(4) not null default '',
	product_id varchar(20) not null default '',
	qty numeric(10,3) not null default 0,
	employee varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (recv_time, tank)
);
-- The editor sums tradedat's row cells by position (TableEditorThread.refreshTable): 9 quantity,
-- 10 amount, 14 trade type, 19 oil ticket, 23 and 70 deductions, 44 oil amount, 47 tax-free,
-- 53, 68, 74 and 79 discounts; the columns between them are kept as rsv<n>.
create table tradedat (
	saledate varchar(10) not null default '', shiftnum varchar(2) not null default '', tradeno varchar(10) not null default '',
	tradetime varchar(19) not null default '', island varchar(2) not null default '', gun_no varchar(2) not null default '',
	product_id varchar(20) not null default '', product_name varchar(60) not null default '', price numeric(10,2) not null default 0,
	qty numeric(10,3) not null default 0, amt int4 not null default 0, custnumb varchar(20) not null default '',
	car_numb varchar(12) not null default '', paytype varchar(4) not null default '', tradetype varchar(4) not null default '',
	invoice varchar(10) not null default '', card_no varchar(20) not null default '', employee varchar(20) not null default '',
	rsv18 varchar(20) not null default '', oil_ticket int4 not null default 0,
	rsv20 varchar(20) not null default '', rsv21 varchar(20) not null default '', rsv22 varchar(20) not null default '',
	deduct1 int4 not null default 0,
	rsv24 varchar(20) not null default '', rsv25 varchar(20) not null default '', rsv26 varchar(20) not null default '',
	rsv27 varchar(20) not null default '', rsv28 varchar(20) not null default '', rsv29 varchar(20) not null default '',
	rsv30 varchar(20) not null default '', rsv31 varchar(20) not null default '', rsv32 varchar(20) not null default '',
	rsv33 varchar(20) not null default '', rsv34 varchar(20) not null default '', rsv35 varchar(20) not null default '',
	rsv36 varchar(20) not null default '', rsv37 varchar(20) not null default '', rsv38 varchar(20) not null default '',
	rsv39 varchar(20) not null default '', rsv40 varchar(20) not null default '', rsv41 varchar(20) not null default '',
	rsv42 varchar(20) not null default '', rsv43 varchar(20) not null default '',
	oil_amt int4 not null default 0,
	rsv45 varchar(20) not null default '', rsv46 varchar(20) not null default '',
	free_amt int4 not null default 0,
	rsv48 varchar(20) not null default '', rsv49 varchar(20) not null default '', rsv50 varchar(20) not null default '',
	rsv51 varchar(20) not null default '', rsv52 varchar(20) not null default '',
	disc1 int4 not null default 0,
	rsv54 varchar(20) not null default '', rsv55 varchar(20) not null default '', rsv56 varchar(20) not null default '',
	rsv57 varchar(20) not null default '', rsv58 varchar(20) not null default '', rsv59 varchar(20) not null default '',
	rsv60 varchar(20) not null default '', rsv61 varchar(20) not null default '', rsv62 varchar(20) not null default '',
	rsv63 varchar(20) not null default '', rsv64 varchar(20) not null default '', rsv65 varchar(20) not null default '',
	rsv66 varchar(20) not null default '', rsv67 varchar(20) not null default '',
	disc2 int4 not null default 0, rsv69 varchar(20) not null default '', deduct2 int4 not null default 0,
	rsv71 varchar(20) not null default '', rsv72 varchar(20) not null default '', rsv73 varchar(20) not null default '',
	disc3 int4 not null default 0,
	rsv75 varchar(20) not null default '', rsv76 varchar(20) not null default '', rsv77 varchar(20) not null default '',
	rsv78 varchar(20) not null default '',
	disc4 int4 not null default 0,
	primary key (saledate, shiftnum, tradeno)
);
create table v_op01 (
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	card_no varchar(20) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	qty int4 not null default 0,
	points int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (tran_time, card_no, product_id)
);
create table chgegiftd (
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	card_no varchar(20) not null default '',
	gift_id varchar(20) not null default '',
	gift_name varchar(60) not null default '',
	qty int4 not null default 0,
	points int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (tran_time, card_no, gift_id)
);
