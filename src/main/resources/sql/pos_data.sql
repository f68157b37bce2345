-- pos_data: the station's POS database (Bootstrap.getMainConnection(), user sa).
-- Codes and times are varchar not null default '' as the code compares them as text; editors
-- that build updates from getPrimaryKeys find a primary key on their tables.

create table set_system (
	set_id varchar(10) not null default '',
	set_seq varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (set_id)
);
create table shift (
	shift int4 not null default 0,
	shift_name varchar(20) not null default '',
	begin_time varchar(5) not null default '',
	end_time varchar(5) not null default '',
	primary key (shift)
);
create table cd_data (
	cd_id varchar(10) not null default '',
	cd_value varchar(60) not null default '',
	mark varchar(40) not null default '',
	primary key (cd_id)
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
create table set_islanddisc (
	island varchar(2) not null default '',
	class varchar(10) not null default '',
	product_id varchar(20) not null default '',
	setvalue numeric(10,2) not null default 0,
	mark varchar(40) not null default '',
	primary key (island, class, product_id)
);
create table set_self (
	island varchar(2) not null default '',
	panel varchar(4) not null default '',
	machine varchar(10) not null default '',
	machine_id varchar(20) not null default '',
	self_mode int4 not null default 0,
	reader_id varchar(20) not null default '',
	com_port int4 not null default 0,
	mark1 varchar(40) not null default '',
	mark2 varchar(40) not null default '',
	primary key (island, panel)
);
create table tank_data (
	tankno varchar(4) not null default '',
	productno varchar(20) not null default '',
	tansave int4 not null default 0,
	primary key (tankno)
);
create table island_status (
	island varchar(4) not null default '',
	island_name varchar(20) not null default '',
	amount varchar(20) not null default '',
	volume varchar(20) not null default '',
	status varchar(20) not null default '',
	guns varchar(100) not null default '',
	primary key (island)
);
create table product (
	product_id varchar(20) not null default '',
	name varchar(60) not null default '',
	spec varchar(40) not null default '',
	class_major varchar(4) not null default '',
	class_middle varchar(4) not null default '',
	class_small varchar(4) not null default '',
	class varchar(10) not null default '',
	unit varchar(10) not null default '',
	price numeric(10,2) not null default 0,
	vip_point int4 not null default 0,
	prt_invoice int4 not null default 0,
	shop_fg int4 not null default 0,
	stock_fg int4 not null default 0,
	barcode varchar(20) not null default '',
	cost numeric(14,5) not null default 0,
	tax_type int4 not null default 0,
	status int4 not null default 0,
	primary key (product_id)
);
create table barcode_product (
	barcode varchar(20) not null default '',
	product_id varchar(20) not null default '',
	active int4 not null default 0,
	primary key (barcode)
);
create table adj_price (
	effect_date varchar(10) not null default '',
	effect_hour int4 not null default 0,
	effect_min int4 not null default 0,
	product_id varchar(20) not null default '',
	price numeric(10,2) not null default 0,
	mark varchar(4) not null default '',
	exe_time varchar(19) not null default '',
	mark1 varchar(40) not null default '',
	mark2 varchar(40) not null default '',
	primary key (effect_date, effect_hour, effect_min, product_id)
);
create table promo_discpid (
	promo_no varchar(20) not null default '',
	product_id varchar(20) not null default '',
	disc_pid varchar(20) not null default '',
	disc_name varchar(60) not null default '',
	memo varchar(60) not null default ''
);
create table vip_set_disc (
	seq varchar(10) not null default '',
	class varchar(10) not null default '',
	product_id varchar(20) not null default '',
	point_limit int4 not null default 0,
	unit_amt int4 not null default 0,
	amt int4 not null default 0,
	disc_rate int4 not null default 0,
	mark1 varchar(40) not null default '',
	mark2 varchar(40) not null default '',
	primary key (seq)
);
create table vip_paym_pnt_disc (
	payment varchar(10) not null default '',
	point_rate int4 not null default 0,
	disc_rate int4 not null default 0,
	begin_time varchar(19) not null default '',
	end_time varchar(19) not null default '',
	primary key (payment, begin_time)
);
create table vip_prod_pnt_disc (
	product_id varchar(20) not null default '',
	class varchar(10) not null default '',
	card_type varchar(10) not null default '',
	unit varchar(10) not null default '',
	point_limit varchar(20) not null default '',
	unit_amt varchar(20) not null default '',
	unit_point varchar(20) not null default '',
	disc_limit varchar(20) not null default '',
	disc_rate varchar(20) not null default '',
	begin_time varchar(19) not null default '',
	end_time varchar(19) not null default '',
	primary key (product_id, class, card_type, begin_time)
);
create table oil_source (
	oilsource_id varchar(10) not null default '',
	oilsource_name varchar(60) not null default '',
	port_no varchar(4) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	mark varchar(40) not null default '',
	primary key (oilsource_id, port_no)
);
create table oil_change (
	sys_no int4 not null default 0,
	trade_no varchar(20) not null default '',
	acct_time timestamp,
	from_id varchar(10) not null default '',
	to_id varchar(10) not null default '',
	prod_id varchar(20) not null default '',
	del_mark varchar(4) not null default '',
	shift varchar(12) not null default '',
	state varchar(4) not null default '',
	begin_time timestamp,
	end_time timestamp,
	truck_no varchar(12) not null default '',
	port_no1 varchar(4) not null default '',
	qty1 int4 not null default 0,
	port_no2 varchar(4) not null default '',
	qty2 int4 not null default 0,
	transport varchar(20) not null default '',
	target_tank varchar(4) not null default '',
	trans_vol int4 not null default 0,
	gasoline_vol int4 not null default 0,
	temp_in int4 not null default 0,
	temp_tank int4 not null default 0,
	receiver varchar(20) not null default '',
	price numeric(12,4) not null default 0,
	amt int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (sys_no, shift, target_tank)
);
create table gun_total (
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	shift varchar(12) not null default '',
	amt_num int4 not null default 0,
	vol_num numeric(14,3) not null default 0,
	gear_num numeric(14,3) not null default 0,
	gear_mark varchar(10) not null default '',
	ref1 varchar(40) not null default '',
	primary key (shift, island, gun_no)
);
create table tank_test (
	shift varchar(12) not null default '',
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	serno varchar(10) not null default '',
	product_id varchar(20) not null default '',
	test_qty numeric(10,3) not null default 0,
	acc1 varchar(10) not null default '',
	acc2 varchar(10) not null default '',
	acc3 varchar(10) not null default '',
	acc4 varchar(10) not null default '',
	acc5 varchar(10) not null default '',
	accuracy numeric(10,3) not null default 0,
	person varchar(20) not null default '',
	check_sure varchar(4) not null default ''
);
create table shift_mark (
	shift varchar(12) not null default '',
	gen_time timestamp,
	times int4 not null default 0,
	status varchar(4) not null default '',
	primary key (shift)
);
create table customer (
	cust_id varchar(20) not null default '',
	s_name varchar(20) not null default '',
	m_name varchar(60) not null default '',
	primary key (cust_id)
);
create table car_data (
	cust_id varchar(20) not null default '',
	car_no varchar(12) not null default '',
	unit_id varchar(10) not null default '',
	primary key (cust_id, car_no)
);
create table cust_unit (
	cust_id varchar(20) not null default '',
	unit_id varchar(10) not null default '',
	unit_name varchar(60) not null default '',
	primary key (cust_id, unit_id)
);

-- POS transactions: tran/tran_detl (closed shifts) and tran_tmp/tran_detl_tmp (open shift)
create table tran (
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	tran_amt int4 not null default 0,
	discount int4 not null default 0,
	discount131 int4 not null default 0,
	ticket_amt int4 not null default 0,
	notax int4 not null default 0,
	real_amt int4 not null default 0,
	tran_tp varchar(4) not null default '',
	payment varchar(10) not null default '',
	class varchar(10) not null default '',
	an_mark varchar(10) not null default '',
	cust_id varchar(20) not null default '',
	cust_car_no varchar(12) not null default '',
	card_type varchar(10) not null default '',
	card_no varchar(30) not null default '',
	credit_no varchar(30) not null default '',
	credit_auth varchar(20) not null default '',
	person_name varchar(20) not null default '',
	tax_type varchar(4) not null default '',
	invoice varchar(10) not null default '',
	uid varchar(10) not null default '',
	inv_amt int4 not null default 0,
	inv_tax int4 not null default 0,
	void int4 not null default 0,
	primary key (island, gun_no, tran_time)
);
create table tran_detl (
	island varchar(2) not null default '',
	gun_no varchar(2) not null default '',
	tran_time varchar(19) not null default '',
	seq int4 not null default 0,
	shift varchar(12) not null default '',
	class varchar(10) not null default '',
	product_id varchar(20) not null default '',
	qty numeric(12,3) not null default 0,
	price numeric(10,2) not null default 0,
	amt int4 not null default 0,
	tax_type varchar(4) not null default '',
	mark varchar(20) not null default '',
	primary key (island, gun_no, tran_time, seq)
);
create table tran_tmp (like tran including all);
create table tran_detl_tmp (like tran_detl including all);

-- e-invoice rolls
create table inv_range_e (
	inv_date varchar(5) not null default '',
	island varchar(2) not null default '',
	panel varchar(4) not null default '',
	inv_start varchar(10) not null default '',
	inv_end varchar(10) not null default '',
	need_rollno int4 not null default 0,
	active_fg int4 not null default 0,
	active_time timestamp,
	get_rollno int4 not null default 0,
	add_user varchar(20) not null default '',
	primary key (inv_date, island, panel, inv_start, inv_end)
);
create table inv_range_e_detl (
	inv_date varchar(5) not null default '',
	island varchar(2) not null default '',
	panel varchar(4) not null default '',
	inv_start varchar(10) not null default '',
	inv_end varchar(10) not null default '',
	roll_no int4 not null default 0,
	status int4 not null default 0,
	get_time timestamp,
	pass_user varchar(20) not null default '',
	pass_time timestamp,
	get_user varchar(20) not null default '',
	primary key (inv_date, island, panel, inv_start, inv_end)
);

-- shift reports written by the POS (read-only views in the program)
create table daily_rpt (
	seq int4 not null default 0, shift varchar(12) not null default '', title varchar(60) not null default '',
	product_id varchar(20) not null default '', name varchar(60) not null default '', shift_mark varchar(20) not null default '',
	qty numeric(14,3) not null default 0, stock numeric(14,3) not null default 0, amt int4 not null default 0,
	primary key (shift, seq)
);
create table shift_01_gun (
	shift varchar(12) not null default '', status varchar(4) not null default '', island int4 not null default 0,
	gun_no int4 not null default 0, tank int4 not null default 0, product_id varchar(20) not null default '',
	product_name varchar(60) not null default '', price numeric(10,2) not null default 0,
	vol_prev numeric(14,3) not null default 0, vol_now numeric(14,3) not null default 0, vol_out numeric(14,3) not null default 0,
	vol_test numeric(14,3) not null default 0, vol_walk numeric(14,3) not null default 0, vol_sale numeric(14,3) not null default 0,
	amt_prev int4 not null default 0, amt_now int4 not null default 0, amt_out int4 not null default 0,
	amt_test int4 not null default 0, amt_walk int4 not null default 0, amt_sale int4 not null default 0,
	amt_sale_vol int4 not null default 0, amt_diff int4 not null default 0,
	gear_prev numeric(14,3) not null default 0, gear_now numeric(14,3) not null default 0,
	primary key (shift, island, gun_no)
);
create table shift_02_oil (
	shift varchar(12) not null default '', product_id varchar(20) not null default '', product_name varchar(60) not null default '',
	vol_sale numeric(14,3) not null default 0, price numeric(10,2) not null default 0,
	amt_vol int4 not null default 0, amt_amt int4 not null default 0,
	disc_vol numeric(14,3) not null default 0, disc_amt int4 not null default 0,
	ticket_vol numeric(14,3) not null default 0, ticket_amt int4 not null default 0,
	credit_vol numeric(14,3) not null default 0, credit_amt int4 not null default 0,
	cust_vol numeric(14,3) not null default 0, cust_amt int4 not null default 0,
	book_vol numeric(14,3) not null default 0, book_amt int4 not null default 0,
	self_vol numeric(14,3) not null default 0, self_amt int4 not null default 0,
	car_vol numeric(14,3) not null default 0, car_amt int4 not null default 0,
	other_vol numeric(14,3) not null default 0, other_amt int4 not null default 0,
	test_vol numeric(14,3) not null default 0, test_amt int4 not null default 0,
	walk_vol numeric(14,3) not null default 0, walk_amt int4 not null default 0,
	notax_vol numeric(14,3) not null default 0, notax_amt int4 not null default 0,
	retail_amt int4 not null default 0, retail_vol numeric(14,3) not null default 0,
	stock_vol numeric(14,3) not null default 0,
	cash_vol int4 not null default 0, cash_amt int4 not null default 0, diff int4 not null default 0,
	mark1 varchar(40) not null default '', mark2 varchar(40) not null default '',
	primary key (shift, product_id)
);
create table shift_03_tank (
	shift varchar(12) not null default '', tank varchar(4) not null default '', product_name varchar(60) not null default '',
	book_prev numeric(14,3) not null default 0, real_prev numeric(14,3) not null default 0, vol_in numeric(14,3) not null default 0,
	price_in numeric(12,4) not null default 0, vol_sale numeric(14,3) not null default 0,
	diff_out numeric(14,3) not null default 0, diff_trans numeric(14,3) not null default 0,
	diff_temp numeric(14,3) not null default 0, diff_other numeric(14,3) not null default 0,
	vol_check numeric(14,3) not null default 0, vol_calc numeric(14,3) not null default 0,
	vol_real numeric(14,3) not null default 0, vol_book numeric(14,3) not null default 0,
	diff numeric(14,3) not null default 0, oil_high numeric(10,2) not null default 0,
	water_high numeric(10,2) not null default 0, other varchar(40) not null default '',
	primary key (shift, tank)
);
create table shift_04_stock (
	shift varchar(12) not null default '', product_id varchar(20) not null default '',
	qty_prev numeric(14,3) not null default 0, qty_in numeric(14,3) not null default 0, price_in numeric(12,4) not null default 0,
	qty_sale numeric(14,3) not null default 0, price_sale numeric(10,2) not null default 0, amt_sale int4 not null default 0,
	qty_self numeric(14,3) not null default 0, amt_self int4 not null default 0,
	qty_check numeric(14,3) not null default 0, qty_return numeric(14,3) not null default 0,
	qty_calc numeric(14,3) not null default 0,
	ref1 numeric(14,3) not null default 0, ref2 numeric(14,3) not null default 0, ref3 numeric(14,3) not null default 0,
	primary key (shift, product_id)
);
create table shift_05 (
	shift varchar(12) not null default '', island varchar(2) not null default '',
	amt_oil_vol int4 not null default 0, amt_oil_amt int4 not null default 0, amt_prd int4 not null default 0,
	amt_total_vol int4 not null default 0, amt_total_amt int4 not null default 0,
	disc_amt int4 not null default 0, other_disc int4 not null default 0, ticket_amt int4 not null default 0,
	credit_amt int4 not null default 0, cust_amt int4 not null default 0, book_amt int4 not null default 0,
	self_amt int4 not null default 0, car_amt int4 not null default 0, collect_amt int4 not null default 0,
	other_amt int4 not null default 0, notax_amt int4 not null default 0,
	cash int4 not null default 0, cash_real int4 not null default 0, prepaid int4 not null default 0,
	pay_due int4 not null default 0, pay_real int4 not null default 0,
	cash_diff int4 not null default 0, other_diff int4 not null default 0,
	payee1 varchar(20) not null default '', payee2 varchar(20) not null default '',
	inv_add int4 not null default 0, inv_biz int4 not null default 0, inv_nobiz int4 not null default 0,
	inv_due int4 not null default 0, inv_real int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (shift, island)
);
create table shift_06 (
	shift varchar(12) not null default '', island varchar(2) not null default '', product_id varchar(20) not null default '',
	class varchar(10) not null default '', product_name varchar(60) not null default '',
	amt int4 not null default 0, mark varchar(40) not null default '',
	primary key (shift, island, product_id)
);
create table shift_other (
	shift varchar(12) not null default '', class varchar(10) not null default '',
	class_name varchar(60) not null default '', amt int4 not null default 0,
	primary key (shift, class)
);
create table shift_ticket_detail (
	shift varchar(12) not null default '', class varchar(10) not null default '',
	class_name varchar(60) not null default '', amt int4 not null default 0,
	qty int4 not null default 0, total varchar(20) not null default '',
	primary key (shift, class)
);
-- 泵島刷卡機機型設定作業 (the setup button's 3S item 15): one row per island, edited in place
create table set_machine (
	island varchar(2) not null default '',
	machine varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (island)
);
