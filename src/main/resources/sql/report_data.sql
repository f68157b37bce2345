-- report_data: the station's back-office database (Bootstrap.getReportConnection()).
-- Codes, dates and times are varchar(... ) not null default '' as the code compares them as
-- text ('' for none); amounts are int4, volumes and prices numeric, all not null default 0.
-- Tables that the generic editors update carry a primary key (DatabaseMetaData.getPrimaryKeys).
-- Per-period tables come from make_period_tables(period), at the end of this file.

-- report jobs: the client inserts a row, a worker fills the d_tmp<millis> table named in code
create table d_report (
	tran_time varchar(19) not null default '',
	id varchar(40) not null default '',
	code varchar(2000) not null default '',
	void int4 not null default 0
);

-- shift closing
create table d_cmn (
	shift varchar(12) not null default '',
	island varchar(4) not null default '',
	amt_gun int4 not null default 0,
	amt_prd int4 not null default 0,
	amt_other int4 not null default 0,
	amt_total int4 not null default 0,
	disc_131 int4 not null default 0,
	disc_other int4 not null default 0,
	ticket_121 int4 not null default 0,
	credit_931 int4 not null default 0,
	credit_other int4 not null default 0,
	customer_903 int4 not null default 0,
	notax int4 not null default 0,
	test int4 not null default 0,
	walk int4 not null default 0,
	cash int4 not null default 0,
	cash_real int4 not null default 0,
	change int4 not null default 0,
	diff int4 not null default 0,
	primary key (shift, island)
);
create table d_gun_shift (
	shift varchar(12) not null default '',
	island varchar(4) not null default '',
	gun_no varchar(4) not null default '',
	tank varchar(4) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	price numeric(10,2) not null default 0,
	vol_num1 numeric(14,3) not null default 0,
	vol_num2 numeric(14,3) not null default 0,
	vol_real numeric(14,3) not null default 0,
	xx_vol numeric(14,3) not null default 0,
	amt_num1 int4 not null default 0,
	amt_num2 int4 not null default 0,
	amt_real int4 not null default 0,
	xx_amt int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (shift, island, gun_no)
);
create table d_tank_st (
	shift varchar(12) not null default '',
	tank1 int4 not null default 0, tank2 int4 not null default 0, tank3 int4 not null default 0,
	tank4 int4 not null default 0, tank5 int4 not null default 0, tank6 int4 not null default 0,
	tank7 int4 not null default 0, tank8 int4 not null default 0, tank9 int4 not null default 0,
	tank10 int4 not null default 0, tank11 int4 not null default 0, tank12 int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (shift)
);
create table d_tank_mt_table (
	tank varchar(4) not null default '',
	high int4 not null default 0,
	qty int4 not null default 0,
	high1 int4 not null default 0, high2 int4 not null default 0, high3 int4 not null default 0,
	high4 int4 not null default 0, high5 int4 not null default 0, high6 int4 not null default 0,
	high7 int4 not null default 0, high8 int4 not null default 0,
	primary key (tank, high)
);
create table d_weather (
	date varchar(12) not null default '',
	weather varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (date)
);
create table s_shift (
	shift_begin varchar(20) not null default ''
);
create table s_shift_lock (
	shift varchar(12) not null default '',
	status int4 not null default 0,
	primary key (shift)
);
create table s_shift_lock_detl (
	shift varchar(12) not null default '',
	seq int4 not null default 0,
	status int4 not null default 0,
	lock_time varchar(19) not null default '',
	employee_name varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (shift, seq)
);
create table s_gun_lock (
	shift varchar(12) not null default '',
	status int4 not null default 0,
	primary key (shift)
);
create table s_gun_lock_detl (
	shift varchar(12) not null default '',
	seq int4 not null default 0,
	status int4 not null default 0,
	lock_time varchar(19) not null default '',
	employee_name varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (shift, seq)
);
-- ShopDataUpdater.saveShiftLocker(s) insert (shift, time, status, employee, note, ''); the latest row of a shift tells its lock
create table s_shift_locker (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	status int4 not null default 0,
	employee_name varchar(20) not null default '',
	mark varchar(40) not null default '',
	up_time varchar(19) not null default '',
	primary key (shift, tran_time)
);
create table s_shift_record (
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	source varchar(20) not null default '',
	item_id varchar(20) not null default '',
	item_name varchar(60) not null default '',
	action varchar(20) not null default '',
	note varchar(200) not null default '',
	field_name varchar(40) not null default '',
	old_value varchar(200) not null default '',
	new_value varchar(200) not null default '',
	operator varchar(20) not null default '',
	mark varchar(40) not null default '',
	-- one trail row per time and edited record and field (a batch moves its rows' times a second apart)
	primary key (tran_time, shift, source, item_id, item_name, action, note, field_name)
);

-- settings tables: 序號, 名稱, 設定值
create table s_cmn_shift (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table s_other (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table s_dot (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table s_tank_mt (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table s_gun_detl (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table s_promotion (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_point_set (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_discount_set (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table cpc_prn (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_other_set (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_wash_set (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_ns_promotion (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_ns_gift (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_ns_gift_905 (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table d_prdset (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table f_washset (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));
create table f_other_prdset (id varchar(10) not null default '', set_name varchar(60) not null default '', set_value varchar(200) not null default '', primary key (id));

-- operators, menu rights, log
create table s_operator (
	id varchar(20) not null default '',
	name varchar(20) not null default '',
	grade varchar(4) not null default '',
	password varchar(40) not null default '',
	editor varchar(4) not null default '',
	primary key (id)
);
create table s_menu (
	main_id varchar(4) not null default '',
	main_name varchar(60) not null default '',
	sub_id varchar(4) not null default '',
	sub_name varchar(60) not null default '',
	grade varchar(4) not null default '',
	primary key (main_id, sub_id)
);
create table d_log (
	tran_time varchar(19) not null default '',
	operator_name varchar(20) not null default '',
	operator_namex varchar(20) not null default '',
	message varchar(400) not null default '',
	primary key (tran_time, operator_name, message)
);
create table d_email (
	objects varchar(400) not null default ''
);
create table d_sms (
	tran_time varchar(19) not null default '',
	phone varchar(20) not null default '',
	message varchar(400) not null default '',
	send_time varchar(19) not null default '',
	check_code varchar(20) not null default '',
	void int4 not null default 0,
	primary key (tran_time, phone)
);
create table s_sms (
	tran_time varchar(19) not null default '',
	phone varchar(20) not null default '',
	message varchar(400) not null default '',
	send_time varchar(19) not null default '',
	check_code varchar(20) not null default '',
	primary key (tran_time, phone)
);
create table s_clientip (
	ip1 int4 not null default 0,
	ip2 int4 not null default 0,
	ip3 int4 not null default 0,
	ip4 int4 not null default 0,
	ip_void int4 not null default 0,
	primary key (ip1, ip2, ip3, ip4)
);
create table d_mal (
	name varchar(60) not null default '',
	service varchar(60) not null default '',
	uid varchar(10) not null default '',
	contact varchar(20) not null default '',
	phone varchar(20) not null default '',
	fax varchar(20) not null default '',
	mobile varchar(20) not null default '',
	address varchar(100) not null default '',
	email varchar(60) not null default '',
	mark varchar(60) not null default '',
	primary key (name)
);

-- customers, stored-value accounts
create table d_customer (
	cust_id varchar(20) not null default '',
	s_name varchar(20) not null default '',
	m_name varchar(60) not null default '',
	primary key (cust_id)
);
create table s_cust_strd (
	cust_id varchar(20) not null default '',
	month1 varchar(6) not null default '',
	month2 varchar(6) not null default '',
	strd_in int4 not null default 0,
	strd_out int4 not null default 0,
	strd_discount int4 not null default 0,
	strd_balance int4 not null default 0,
	strd_safe int4 not null default 0,
	ref_time varchar(19) not null default '',
	mark varchar(40) not null default '',
	cancel_time varchar(19) not null default '',
	primary key (cust_id, month1, month2)
);
create table s_cust_strd_accept (
	cust_id varchar(20) not null default '',
	tran_time varchar(19) not null default '',
	amt int4 not null default 0
);
create table s_cust_calc (
	cust_id varchar(20) not null default '',
	tran_time varchar(19) not null default ''
);
create table s_cust_disc (
	cust_id varchar(20) not null default '',
	month1 varchar(6) not null default '',
	month2 varchar(6) not null default '',
	disc_gas numeric(8,3) not null default 0,
	disc_diesel numeric(8,3) not null default 0,
	disc_urea numeric(8,3) not null default 0
);

-- banks
create table d_bank (
	id varchar(10) not null default '',
	name varchar(60) not null default '',
	account varchar(30) not null default '',
	date varchar(10) not null default '',
	amt_ini int4 not null default 0,
	amt_now int4 not null default 0,
	mark varchar(60) not null default '',
	primary key (id)
);
create table d_bank_detl (
	id varchar(10) not null default '',
	date varchar(10) not null default '',
	seq int4 not null default 0,
	type varchar(10) not null default '',
	amt int4 not null default 0,
	check_id varchar(20) not null default '',
	due_date varchar(10) not null default '',
	cash_date varchar(10) not null default '',
	mark varchar(60) not null default '',
	primary key (id, date, seq)
);
create table d_bank_subject (
	sid varchar(10) not null default '',
	sname varchar(60) not null default '',
	in_out varchar(4) not null default '',
	primary key (sid)
);

-- fuel costs and discounts
create table d_oil_cost (
	date varchar(10) not null default '',
	cost1 numeric(10,3) not null default 0,
	cost2 numeric(10,3) not null default 0,
	cost3 numeric(10,3) not null default 0,
	cost4 numeric(10,3) not null default 0,
	cost5 numeric(10,3) not null default 0,
	cost6 numeric(10,3) not null default 0,
	mark varchar(40) not null default '',
	primary key (date)
);
create table d_oil_disc (
	month varchar(6) not null default '',
	seq int4 not null default 0,
	name varchar(60) not null default '',
	amt int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (month, seq)
);
create table s_oil_balance (
	date1 varchar(10) not null default '',
	date2 varchar(10) not null default '',
	product_id varchar(20) not null default '',
	profit numeric(10,3) not null default 0,
	mark varchar(40) not null default '',
	primary key (date1, product_id)
);
create table s_oil_disc (
	month1 varchar(6) not null default '',
	month2 varchar(6) not null default '',
	by_qty varchar(20) not null default '',
	by_amt varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (month1)
);
create table s_team_fee (
	month1 varchar(6) not null default '',
	month2 varchar(6) not null default '',
	vip_fee varchar(20) not null default '',
	card_rate varchar(20) not null default '',
	product1 varchar(20) not null default '', fee1 varchar(20) not null default '',
	product2 varchar(20) not null default '', fee2 varchar(20) not null default '',
	product3 varchar(20) not null default '', fee3 varchar(20) not null default '',
	product4 varchar(20) not null default '', fee4 varchar(20) not null default '',
	product5 varchar(20) not null default '', fee5 varchar(20) not null default '',
	product6 varchar(20) not null default '', fee6 varchar(20) not null default '',
	primary key (month1)
);
create table s_credit_fee (
	month1 varchar(6) not null default '',
	month2 varchar(6) not null default '',
	payment int4 not null default 0,
	fee_service numeric(8,3) not null default 0,
	fee_self numeric(8,3) not null default 0,
	primary key (month1, payment)
);
create table s_special (
	date1 varchar(10) not null default '',
	date2 varchar(10) not null default '',
	product_id varchar(20) not null default '',
	qty varchar(20) not null default '',
	amt varchar(20) not null default '',
	primary key (date1, product_id)
);
create table snp (
	car_no varchar(12) not null default '',
	level int4 not null default 0,
	choice int4 not null default 0,
	oil varchar(20) not null default '',
	choice_now int4 not null default 0,
	car_type varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (car_no)
);

-- products, stock (d_prd_<ROC yyy> is made by make_period_tables)
create table d_prd_supply (
	supply_id varchar(20) not null default '',
	supply_name varchar(60) not null default '',
	uid varchar(10) not null default '',
	primary key (supply_id)
);
create table d_prd_cpc (
	cpc_id varchar(20) not null default '',
	name varchar(60) not null default '',
	pack varchar(20) not null default '',
	price varchar(20) not null default '',
	discount numeric(8,3) not null default 0,
	id varchar(20) not null default '',
	product_id varchar(20) not null default '',
	date varchar(10) not null default '',
	primary key (cpc_id)
);
create table d_prd_idx (
	id_source varchar(20) not null default '',
	id_target1 varchar(20) not null default '',
	qty int4 not null default 0,
	primary key (id_source)
);
create table d_prd_collect (
	id_source varchar(20) not null default '',
	id_target varchar(20) not null default '',
	qty int4 not null default 0,
	primary key (id_source)
);
create table d_special_prd (
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	price numeric(10,2) not null default 0,
	primary key (product_id)
);
create table d_prd_correct (
	tran_time varchar(19) not null default '',
	year_tw varchar(3) not null default '',
	id varchar(20) not null default ''
);
create table d_prd_in (
	shift varchar(12) not null default '',
	supply_id varchar(20) not null default '',
	supply_name varchar(60) not null default '',
	tax_fg varchar(10) not null default '',
	total_amt int4 not null default 0,
	total_tax int4 not null default 0,
	invoice varchar(10) not null default '',
	mark varchar(40) not null default '',
	modify_time varchar(19) not null default '',
	employee_name varchar(20) not null default '',
	primary key (shift, supply_id)
);
create table d_prd_in_detl (
	shift varchar(12) not null default '',
	supply_id varchar(20) not null default '',
	tax_fg varchar(10) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	price numeric(12,3) not null default 0,
	amt int4 not null default 0,
	dot varchar(100) not null default '',
	primary key (shift, supply_id, tax_fg, seq)
);
create table d_prd_inx (
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	supply_id varchar(20) not null default '',
	invoice varchar(10) not null default '',
	tax_type varchar(10) not null default '',
	total_amt int4 not null default 0,
	total_tax int4 not null default 0,
	mark varchar(40) not null default '',
	employee_name varchar(20) not null default '',
	memo varchar(60) not null default '',
	primary key (tran_time)
);
create table d_prd_inx_detl (
	tran_time varchar(19) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	price numeric(12,3) not null default 0,
	amt numeric(12,2) not null default 0,
	memo varchar(60) not null default '',
	primary key (tran_time, seq)
);
create table d_prd_io (
	shift varchar(12) not null default '',
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	dot varchar(4) not null default '',
	mark varchar(40) not null default '',
	modify_time varchar(19) not null default '',
	employee_name varchar(20) not null default '',
	primary key (shift, id, modify_time)
);
create table d_prd_iox (
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	mark1 varchar(40) not null default '',
	mark2 varchar(40) not null default '',
	employee_name varchar(20) not null default '',
	type varchar(10) not null default '',
	void_time varchar(19) not null default '',
	primary key (tran_time)
);
create table d_prd_iox_detl (
	tran_time varchar(19) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	memo varchar(60) not null default '',
	primary key (tran_time, seq)
);
create table d_prd_ivt (
	shift varchar(12) not null default '',
	mark varchar(10) not null default '',
	io_time varchar(19) not null default '',
	employee_name varchar(20) not null default '',
	primary key (shift)
);
create table d_prd_ivt_detl (
	shift varchar(12) not null default '',
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	dot varchar(10) not null default '',
	barcode varchar(20) not null default '',
	qty_old int4 not null default 0,
	qty_new int4 not null default 0,
	qty_machine varchar(20) not null default '',
	primary key (shift, id)
);
create table d_prd_ivtx (
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	iox_time varchar(19) not null default '',
	mark varchar(40) not null default '',
	employee_name varchar(20) not null default '',
	primary key (tran_time)
);
create table d_prd_ivtx_detl (
	tran_time varchar(19) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	barcode varchar(20) not null default '',
	qty_old int4 not null default 0,
	qty_new int4 not null default 0,
	qty_machine varchar(20) not null default '',
	primary key (tran_time, seq)
);
create table d_prd_out (
	shift varchar(12) not null default '',
	dot varchar(4) not null default '',
	tran_time varchar(19) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	price numeric(12,2) not null default 0,
	amt int4 not null default 0,
	invoice varchar(10) not null default '',
	mark varchar(40) not null default '',
	void int4 not null default 0,
	primary key (shift, dot, tran_time, seq)
);
create table d_ns_product (
	shift varchar(12) not null default '',
	class varchar(10) not null default '',
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	price numeric(12,2) not null default 0,
	amt int4 not null default 0,
	up_time varchar(19) not null default '',
	primary key (shift, id)
);
create table d_ns_date (
	date varchar(10) not null default '',
	up_time varchar(19) not null default '',
	primary key (date)
);

-- exchanges, points, vouchers
create table d_exg (
	eid varchar(10) not null default '',
	ename varchar(60) not null default '',
	mark varchar(40) not null default '',
	primary key (eid)
);
create table d_exg_tran (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island varchar(4) not null default '',
	point_total int4 not null default 0,
	point_change int4 not null default 0,
	change_id varchar(20) not null default '',
	card_no varchar(20) not null default '',
	point_old int4 not null default 0,
	point_left int4 not null default 0,
	amt int4 not null default 0,
	invoice varchar(10) not null default '',
	employee_name varchar(20) not null default '',
	void int4 not null default 0,
	primary key (shift, tran_time, island)
);
create table d_exg_prd (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island varchar(4) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	price numeric(12,2) not null default 0,
	xpoint int4 not null default 0,
	qty int4 not null default 0,
	sub_point int4 not null default 0,
	xamt int4 not null default 0,
	void int4 not null default 0,
	primary key (shift, tran_time, island, seq)
);
create table d_exg_point (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island varchar(4) not null default '',
	seq int4 not null default 0,
	point_id varchar(20) not null default '',
	point int4 not null default 0,
	void int4 not null default 0,
	primary key (shift, tran_time, island, seq)
);
create table d_exg_voucher (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island varchar(4) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	voucher varchar(20) not null default '',
	qty int4 not null default 0,
	amt int4 not null default 0,
	times numeric(8,3) not null default 0,
	amt_x int4 not null default 0,
	void int4 not null default 0,
	primary key (shift, tran_time, island, seq)
);
create table d_exg_voucher_ns (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island varchar(4) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	amt int4 not null default 0,
	voucher_id varchar(20) not null default '',
	void int4 not null default 0,
	primary key (shift, tran_time, island, seq)
);
create table d_exg_voucher_ns_license (
	up_time varchar(19) not null default '',
	operator_id varchar(20) not null default '',
	island varchar(20) not null default '',
	date varchar(19) not null default '',
	shift varchar(12) not null default '',
	mark varchar(40) not null default ''
);
create table d_voucher (
	station_id varchar(10) not null default '',
	class varchar(10) not null default '',
	voucher_id varchar(20) not null default '',
	voucher_value int4 not null default 0,
	voucher_void int4 not null default 0,
	shift varchar(12) not null default '',
	person varchar(20) not null default '',
	up_time varchar(19) not null default '',
	primary key (voucher_id)
);
create table d_point_vip (
	card_no varchar(20) not null default '',
	point int4 not null default 0,
	primary key (card_no)
);
create table d_point_vip_tran (
	id varchar(20) not null default '',
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island int4 not null default 0,
	gun_no varchar(4) not null default '',
	card_no varchar(20) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	qty numeric(12,3) not null default 0,
	price numeric(10,2) not null default 0,
	amt int4 not null default 0,
	expire_date varchar(10) not null default '',
	point int4 not null default 0,
	point_total int4 not null default 0,
	void int4 not null default 0,
	print_mark int4 not null default 0,
	exg_shift varchar(12) not null default '',
	exg_time varchar(19) not null default '',
	exg_employee varchar(20) not null default '',
	primary key (id)
);
create table d_point_vip_exg (
	tran_time varchar(19) not null default '',
	card_no varchar(20) not null default '',
	point int4 not null default 0,
	point_total int4 not null default 0,
	void int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (tran_time, card_no)
);

-- other sales (promotions)
create table d_other_prd (
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	price int4 not null default 0,
	exg_void int4 not null default 0,
	primary key (id)
);
create table d_other_discount_prd (
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	price int4 not null default 0,
	discount int4 not null default 0,
	primary key (id)
);
create table d_other_order_prd (
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	price int4 not null default 0,
	exg_void int4 not null default 0,
	primary key (id)
);
create table d_other_tran (
	island varchar(4) not null default '',
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	payment varchar(10) not null default '',
	card_no varchar(20) not null default '',
	point_exg int4 not null default 0,
	point_left int4 not null default 0,
	tax_type varchar(4) not null default '',
	amt int4 not null default 0,
	invoice varchar(10) not null default '',
	uid varchar(10) not null default '',
	carrier_id varchar(64) not null default '',
	credit_no varchar(20) not null default '',
	jcard_no varchar(20) not null default '',
	cpc_point varchar(20) not null default '',
	mark varchar(40) not null default '',
	void_time varchar(19) not null default '',
	employee_name varchar(20) not null default '',
	primary key (island, tran_time, shift)
);
create table d_other_tran_detl (
	island varchar(4) not null default '',
	tran_time varchar(19) not null default '',
	shift varchar(12) not null default '',
	seq int4 not null default 0,
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	qty int4 not null default 0,
	price int4 not null default 0,
	amt int4 not null default 0,
	tax_type varchar(4) not null default '',
	primary key (island, tran_time, shift, seq)
);
create table d_other_order_tran (like d_other_tran including all);
create table d_other_order_tran_detl (like d_other_tran_detl including all);

-- car wash
create table d_wash (
	wid varchar(10) not null default '',
	wname varchar(60) not null default '',
	price int4 not null default 0,
	point int4 not null default 0,
	subsidy int4 not null default 0,
	exg_void int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (wid)
);
create table d_wash_mark (
	mark varchar(40) not null default '',
	primary key (mark)
);
create table d_wash_date (
	date varchar(10) not null default '',
	seq int4 not null default 0,
	wid varchar(10) not null default '',
	wname varchar(60) not null default '',
	qty int4 not null default 0,
	price numeric(10,2) not null default 0,
	amt int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (date, seq)
);
create table d_wash_total (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	total1 int4 not null default 0,
	total2 int4 not null default 0,
	total3 int4 not null default 0,
	mark varchar(40) not null default '',
	primary key (shift)
);
create table d_wash_vip (
	car_no varchar(12) not null default '',
	amt varchar(20) not null default '',
	mark varchar(40) not null default '',
	primary key (car_no)
);
create table d_wash_island (
	shift varchar(12) not null default '',
	island varchar(4) not null default '',
	tran_time varchar(19) not null default '',
	employee varchar(20) not null default '',
	print_mark int4 not null default 0
);
create table d_wash_tran (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default ''
);
create table d_wash_ns_total (
	shift varchar(12) not null default '',
	qtya1 int4 not null default 0,
	qtya2 int4 not null default 0,
	qtyb1 int4 not null default 0,
	qtyb2 int4 not null default 0,
	primary key (shift)
);

-- transactions: d_tran_tmp and d_tran_detl_tmp hold the current rows; PaymentSyncTask copies
-- them with insert into d_tran_<yyymm> (select * from d_tran_tmp ...), so the monthly tables are
-- made like them (make_period_tables)
create table d_tran_tmp (
	shift varchar(12) not null default '',
	island varchar(4) not null default '',
	gun_no varchar(4) not null default '',
	tran_time varchar(19) not null default '',
	tran_amt int4 not null default 0,
	discount int4 not null default 0,
	discount131 int4 not null default 0,
	ticket_amt int4 not null default 0,
	notax int4 not null default 0,
	real_amt int4 not null default 0,
	tran_mode varchar(4) not null default '',
	payment varchar(10) not null default '',
	tran_tp varchar(10) not null default '',
	an_mark varchar(10) not null default '',
	cust_id varchar(20) not null default '',
	cust_car_no varchar(12) not null default '',
	cust_miles int4 not null default 0,
	card_type varchar(10) not null default '',
	card_no varchar(30) not null default '',
	card_mark varchar(20) not null default '',
	vip_no varchar(30) not null default '',
	addpoints int4 not null default 0,
	exgpoints int4 not null default 0,
	credit_no varchar(30) not null default '',
	credit_auth varchar(20) not null default '',
	self_cash int4 not null default 0,
	self_change int4 not null default 0,
	person_name varchar(20) not null default '',
	tax_type varchar(4) not null default '',
	invoice varchar(10) not null default '',
	invoice_car_no varchar(12) not null default '',
	uid varchar(10) not null default '',
	inv_amt int4 not null default 0,
	inv_tax int4 not null default 0,
	inv_random varchar(4) not null default '',
	void int4 not null default 0,
	primary key (shift, island, gun_no, tran_time)
);
create table d_tran_detl_tmp (
	shift varchar(12) not null default '',
	island varchar(4) not null default '',
	gun_no varchar(4) not null default '',
	tran_time varchar(19) not null default '',
	seq int4 not null default 0,
	tax_type varchar(4) not null default '',
	class varchar(10) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	qty numeric(12,3) not null default 0,
	price numeric(10,2) not null default 0,
	amt int4 not null default 0,
	ref_no varchar(20) not null default '',
	ref_mark varchar(20) not null default '',
	primary key (shift, island, gun_no, tran_time, seq)
);
create table d_gun_detl_tmp (
	shift varchar(12) not null default '',
	tran_time varchar(19) not null default '',
	island varchar(4) not null default '',
	gun_no varchar(4) not null default '',
	tank varchar(4) not null default '',
	product_id varchar(20) not null default '',
	product_name varchar(60) not null default '',
	qty numeric(12,3) not null default 0,
	price numeric(10,2) not null default 0,
	amt int4 not null default 0,
	mark varchar(20) not null default '',
	primary key (shift, island, gun_no, tran_time)
);

-- make_period_tables(p) creates the per-period tables that nothing in the client creates:
--   ROC yyy (3 digits):      d_prd_<yyy>, d_point_<yyy>, d_vdc_<yyy>
--   ROC yyymm (5 digits):    d_tran_<yyymm>, d_tran_detl_<yyymm>, d_gun_detl_<yyymm>
--   Gregorian yyyymm (6):    d_tank_mt<yyyymm>
-- Existing tables are kept. Example: select make_period_tables('113'), make_period_tables('11301');
create function make_period_tables(p varchar) returns void language plpgsql as $$
begin
	if p !~ '^[0-9]+$' then
		raise exception 'period % is not a number', p;
	end if;
	if length(p) = 3 then
		-- d_prd_<yyy> is read by position too: the product editor (TableEditorThread) shows id, name,
		-- price first and stock_fg 6th, SaveListener stamps fields 22 and 23, ExcelTransfer keeps
		-- stock_ini, stock_modi, stock_real in cells 9 to 11.
		execute format('create table if not exists %I (
			id varchar(20) not null default '''',
			name varchar(60) not null default '''',
			price numeric(12,2) not null default 0,
			cost numeric(12,3) not null default 0,
			unit varchar(10) not null default '''',
			stock_fg varchar(4) not null default '''',
			class varchar(10) not null default '''',
			barcode varchar(20) not null default '''',
			supply_id varchar(10) not null default '''',
			stock_ini int4 not null default 0,
			stock_modi int4 not null default 0,
			stock_real int4 not null default 0,
			exg_eid varchar(10) not null default '''',
			exg_point int4 not null default 0,
			mark varchar(20) not null default '''',
			add_date varchar(19) not null default '''',
			memo1 varchar(60) not null default '''',
			memo2 varchar(60) not null default '''',
			memo3 varchar(60) not null default '''',
			memo4 varchar(60) not null default '''',
			memo5 varchar(60) not null default '''',
			memo6 varchar(60) not null default '''',
			modify_time varchar(19) not null default '''',
			modify_station varchar(40) not null default '''',
			primary key (id))', 'd_prd_' || p);
		execute format('create table if not exists %I (
			id varchar(20) not null default '''',
			shift varchar(12) not null default '''',
			tran_time varchar(19) not null default '''',
			island int4 not null default 0,
			gun_no varchar(4) not null default '''',
			car_no varchar(12) not null default '''',
			product_id varchar(20) not null default '''',
			product_name varchar(60) not null default '''',
			qty numeric(12,3) not null default 0,
			price numeric(10,2) not null default 0,
			amt int4 not null default 0,
			expire_date varchar(10) not null default '''',
			point int4 not null default 0,
			void int4 not null default 0,
			mark varchar(20) not null default '''',
			exg_shift varchar(12) not null default '''',
			exg_time varchar(19) not null default '''',
			exg_employee varchar(20) not null default '''',
			primary key (id))', 'd_point_' || p);
		execute format('create table if not exists %I (
			tran_time varchar(19) not null default '''',
			island varchar(4) not null default '''',
			gun_no varchar(4) not null default '''',
			car_no varchar(12) not null default '''',
			id varchar(20) not null default '''',
			name varchar(60) not null default '''',
			qty numeric(12,3) not null default 0,
			price numeric(10,2) not null default 0,
			amt int4 not null default 0,
			employee_name varchar(20) not null default '''',
			mark varchar(20) not null default '''',
			void int4 not null default 0,
			primary key (tran_time, island, gun_no))', 'd_vdc_' || p);
	elsif length(p) = 5 then
		execute format('create table if not exists %I (like d_tran_tmp including all)', 'd_tran_' || p);
		execute format('create table if not exists %I (like d_tran_detl_tmp including all)', 'd_tran_detl_' || p);
		execute format('create table if not exists %I (like d_gun_detl_tmp including all)', 'd_gun_detl_' || p);
	elsif length(p) = 6 then
		execute format('create table if not exists %I (
			tank varchar(4) not null default '''',
			day varchar(2) not null default '''',
			oil_stock int4 not null default 0,
			oil_in int4 not null default 0,
			oil_sale int4 not null default 0,
			oil_real int4 not null default 0,
			oil_diff int4 not null default 0,
			oil_water int4 not null default 0,
			real int4 not null default 0,
			primary key (tank, day))', 'd_tank_mt' || p);
	else
		raise exception 'period % is neither ROC yyy, ROC yyymm nor yyyymm', p;
	end if;
end $$;

-- 104 sales entry (DbHelper F08 -> SalesWindow on "d_prd_isd"): the same layout and keys as d_prd_out,
-- which SalesWindow reads by position and updates by shift, dot, tran_time and seq
create table d_prd_isd (like d_prd_out including all);
-- the summons ledger (SummonsWindow): date, seq, subject (d_bank_subject's sid and sname),
-- income money1, expense money2, summary; updated by date and seq
create table d_summons (
	date varchar(10) not null default '',
	seq int4 not null default 0,
	sid varchar(10) not null default '',
	sname varchar(60) not null default '',
	money1 int4 not null default 0,
	money2 int4 not null default 0,
	memo varchar(100) not null default '',
	primary key (date, seq)
);

-- the tank control table's settings, edited in 管制編號設定 (only set_value is editable there)
insert into s_tank_mt (id,set_name,set_value) values ('01','管制編號',''), ('02','銷售數量計算來源檔[1]輔助系統[2]3S系統','2'),
	('03','自動調整差異量計算係數','0'), ('04','自動調整差異量最低值','0'), ('05','自動調整差異量最高值','0');

-- look-up lists of the address keypad (縣市 -> 鄉鎮市區 -> 路村里) and the virtual keyboard
-- (注音 -> word, 百家姓), shown in seq order
create table s_address (
	seq int4 not null default 0,
	city varchar(10) not null default '',
	town varchar(10) not null default '',
	road varchar(20) not null default '',
	primary key (city, town, road)
);
create table s_word (
	seq int4 not null default 0,
	zhuyin varchar(10) not null default '',
	word varchar(4) not null default '',
	primary key (zhuyin, word)
);
create table s_family_name (
	seq int4 not null default 0,
	name varchar(4) not null default '',
	primary key (name)
);
