-- inv_data: the e-invoice database on the assist host (Bootstrap.getTempConnection()).
-- Its d_report/d_tmp<millis> pair carries the e_detail_* report jobs.

create table d_report (
	tran_time varchar(19) not null default '',
	id varchar(40) not null default '',
	code varchar(2000) not null default '',
	void int4 not null default 0
);
create table s_system (
	id varchar(10) not null default '',
	set_name varchar(60) not null default '',
	set_value varchar(200) not null default '',
	primary key (id)
);
create table s_company (
	uid varchar(10) not null default '',
	name varchar(60) not null default '',
	primary key (uid)
);
create table s_prd (
	pid varchar(20) not null default '',
	name varchar(60) not null default '',
	class varchar(10) not null default '',
	price numeric(10,2) not null default 0,
	primary key (pid)
);
create table s_invrange (
	month varchar(6) not null default '',
	type varchar(2) not null default '',
	inv_start varchar(10) not null default '',
	inv_end varchar(10) not null default '',
	void_fg int4 not null default 0,
	e_type varchar(2) not null default '',
	primary key (month, type, inv_start)
);
create table s_invblank_detl (
	month varchar(6) not null default '',
	inv_start varchar(10) not null default '',
	inv_end varchar(10) not null default '',
	qty int4 not null default 0,
	type int4 not null default 0,
	primary key (month, inv_start)
);
create table s_invoice_limit (
	date_start varchar(10) not null default '',
	date_end varchar(10) not null default '',
	limit_day int4 not null default 0,
	mark varchar(40) not null default ''
);
create table s_email (
	tran_time varchar(19) not null default '',
	objects varchar(400) not null default '',
	subject varchar(200) not null default '',
	contect varchar(2000) not null default '',
	filename varchar(400) not null default '',
	send_time varchar(19) not null default '',
	account varchar(100) not null default '',
	smtp varchar(100) not null default '',
	mark varchar(100) not null default '',
	primary key (tran_time)
);
create table s_log (
	tran_time varchar(19) not null default '',
	name varchar(20) not null default '',
	message varchar(400) not null default ''
);
create table s_ip (
	ip varchar(40) not null default ''
);

-- make_period_tables(p) creates the e-invoice tables of a Gregorian month yyyymm:
-- inv<yyyymm>_x (invoices) and inv<yyyymm>_detl (their items). Existing tables are kept.
-- Example: select make_period_tables('202401');
create function make_period_tables(p varchar) returns void language plpgsql as $$
begin
	if p !~ '^[0-9]{6}$' then
		raise exception 'period % is not yyyymm', p;
	end if;
	execute format('create table if not exists %I (
		invoice varchar(10) not null default '''',
		tran_time varchar(19) not null default '''',
		island varchar(2) not null default '''',
		invoice_type varchar(2) not null default '''',
		uid varchar(10) not null default '''',
		car_no varchar(12) not null default '''',
		inv_amt int4 not null default 0,
		inv_tax int4 not null default 0,
		tax_type varchar(2) not null default '''',
		print_mark varchar(2) not null default '''',
		donate_mark varchar(2) not null default '''',
		donate_id varchar(10) not null default '''',
		carrier_type varchar(10) not null default '''',
		carrier_id1 varchar(64) not null default '''',
		carrier_id2 varchar(64) not null default '''',
		random_no varchar(4) not null default '''',
		void_time varchar(19) not null default '''',
		void_reason varchar(60) not null default '''',
		up_mode varchar(2) not null default '''',
		up_time varchar(19) not null default '''',
		up_status varchar(4) not null default '''',
		up_error varchar(60) not null default '''',
		void_up_time varchar(19) not null default '''',
		void_up_status varchar(4) not null default '''',
		void_up_error varchar(60) not null default '''',
		cancel_doc_number varchar(20) not null default '''',
		rep int4 not null default 0,
		cancel_time varchar(19) not null default '''',
		cancel_reason varchar(60) not null default '''',
		cancel_up_time varchar(19) not null default '''',
		cancel_up_status varchar(4) not null default '''',
		cancel_up_error varchar(60) not null default '''',
		check_code varchar(20) not null default '''',
		shift varchar(12) not null default '''',
		primary key (invoice, tran_time, island))', 'inv' || p || '_x');
	execute format('create table if not exists %I (
		invoice varchar(10) not null default '''',
		tran_time varchar(19) not null default '''',
		island varchar(2) not null default '''',
		seq int4 not null default 0,
		pid varchar(20) not null default '''',
		name varchar(60) not null default '''',
		price numeric(10,2) not null default 0,
		qty numeric(12,3) not null default 0,
		amt int4 not null default 0,
		mark varchar(40) not null default '''',
		primary key (invoice, tran_time, island, seq))', 'inv' || p || '_detl');
end $$;
