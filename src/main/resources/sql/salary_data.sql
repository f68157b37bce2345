-- salary_data: employees, attendance and salaries (Bootstrap.getArchiveConnection()).
-- m_employee_l (on staff) and m_employee_q (left) share one layout: ShopDataUpdater moves rows
-- with insert into <one> (select * from <other> ...).

create table m_employee_l (
	station_id varchar(10) not null default '',
	id varchar(10) not null default '',
	name varchar(20) not null default '',
	sid varchar(10) not null default '',
	birthday varchar(10) not null default '',
	job_title varchar(20) not null default '',
	wshift varchar(2) not null default '',
	bank_account varchar(30) not null default '',
	address2 varchar(100) not null default '',
	primary key (station_id, id)
);
create table m_employee_q (like m_employee_l including all);
create table m_salary_vset (
	id varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (id)
);
create table m_salary_set (
	id varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (id)
);
create table m_salary_time_detl (
	station_id varchar(10) not null default '',
	sid varchar(10) not null default '',
	seq int4 not null default 0,
	up_time varchar(5) not null default '',
	down_time varchar(5) not null default '',
	rest_time numeric(6,2) not null default 0,
	primary key (station_id, sid, up_time)
);
create table m_salary_shift (
	station_id varchar(10) not null default '',
	shift varchar(12) not null default '',
	id varchar(10) not null default '',
	hour numeric(6,2) not null default 0,
	mark varchar(40) not null default '',
	primary key (station_id, shift, id)
);
create table m_salary_date (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	id varchar(10) not null default '',
	name varchar(20) not null default '',
	total_whour numeric(8,2) not null default 0,
	total_belate int4 not null default 0,
	total_nopunch int4 not null default 0,
	total_hour numeric(8,2) not null default 0,
	total_hour1 numeric(8,2) not null default 0,
	total_hour2 numeric(8,2) not null default 0,
	total_hour3 numeric(8,2) not null default 0,
	primary key (station_id, month, id)
);
create table m_salary_date_detl (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	id varchar(10) not null default '',
	seq int4 not null default 0,
	week varchar(2) not null default '',
	up_time1 varchar(5) not null default '',
	down_time1 varchar(5) not null default '',
	up_time2 varchar(5) not null default '',
	down_time2 varchar(5) not null default '',
	whour numeric(6,2) not null default 0,
	belate int4 not null default 0,
	nopunch int4 not null default 0,
	hour numeric(6,2) not null default 0,
	hour1 numeric(6,2) not null default 0,
	hour2 numeric(6,2) not null default 0,
	hour3 numeric(6,2) not null default 0,
	mark varchar(40) not null default '',
	primary key (station_id, month, id, seq)
);
create table m_salary_pd (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	base_hour numeric(8,2) not null default 0,
	base_belate int4 not null default 0,
	base_nopunch int4 not null default 0,
	primary key (station_id, month)
);
create table m_salary_pd_detl (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	seq int4 not null default 0,
	p_name1 varchar(20) not null default '',
	d_name1 varchar(20) not null default '',
	p_name2 varchar(20) not null default '',
	d_name2 varchar(20) not null default '',
	primary key (station_id, month, seq)
);
create table m_salary_month (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	id varchar(10) not null default '',
	name varchar(20) not null default '',
	job_title varchar(20) not null default '',
	amt_month int4 not null default 0,
	hour numeric(8,2) not null default 0,
	base_hour numeric(8,2) not null default 0,
	amt_hour int4 not null default 0,
	hour1 numeric(8,2) not null default 0,
	base_hour1 numeric(8,2) not null default 0,
	amt_hour1 int4 not null default 0,
	hour2 numeric(8,2) not null default 0,
	base_hour2 numeric(8,2) not null default 0,
	amt_hour2 int4 not null default 0,
	hour3 numeric(8,2) not null default 0,
	base_hour3 numeric(8,2) not null default 0,
	amt_hour3 int4 not null default 0,
	belate int4 not null default 0,
	base_belate int4 not null default 0,
	amt_belate int4 not null default 0,
	nopunch int4 not null default 0,
	base_nopunch int4 not null default 0,
	amt_nopunch int4 not null default 0,
	total_pd int4 not null default 0,
	total_amt int4 not null default 0,
	primary key (station_id, month, id)
);
create table m_salary_month_detl (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	id varchar(10) not null default '',
	seq int4 not null default 0,
	p_name1 varchar(20) not null default '',
	p_value1 int4 not null default 0,
	d_name1 varchar(20) not null default '',
	d_value1 int4 not null default 0,
	p_name2 varchar(20) not null default '',
	p_value2 int4 not null default 0,
	d_name2 varchar(20) not null default '',
	d_value2 int4 not null default 0,
	primary key (station_id, month, id, seq)
);
create table m_salary_lock (
	station_id varchar(10) not null default '',
	month varchar(7) not null default '',
	lock_time varchar(19) not null default '',
	lock_employee varchar(20) not null default '',
	primary key (station_id, month)
);
create table m_finger (
	id varchar(10) not null default '',
	name varchar(20) not null default '',
	set_time varchar(19) not null default '',
	finger1 varchar(2000) not null default '',
	finger2 varchar(2000) not null default '',
	primary key (id)
);
create table m_salary_date_out (
	station_id varchar(10) not null default '',
	id varchar(10) not null default '',
	name varchar(20) not null default '',
	out_time varchar(19) not null default '',
	back_time varchar(19) not null default '',
	hour numeric(6,2) not null default 0,
	reason varchar(10) not null default '',
	mark varchar(40) not null default '',
	primary key (station_id, id, out_time)
);

-- RecordEditor masters and details (DbHelper I05, I13): the master's key columns select the detail
-- rows, which the editor orders and numbers by seq (DataUtil.queryRowsByKey)
create table m_salary_time (
	station_id varchar(10) not null default '',
	sid varchar(10) not null default '',
	primary key (station_id, sid)
);
create table m_salary_reset (
	station_id varchar(10) not null default '',
	year varchar(4) not null default '',
	primary key (station_id, year)
);
create table m_salary_reset_detl (
	station_id varchar(10) not null default '',
	year varchar(4) not null default '',
	seq int4 not null default 0,
	id varchar(10) not null default '',
	name varchar(20) not null default '',
	days numeric(6,2) not null default 0,
	primary key (station_id, year, seq)
);
