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
	primary key (product_id)
);
create table shift (
	shift varchar(12) not null default '',
	shift_name varchar(20) not null default '',
	begin_time varchar(19) not null default '',
	end_time varchar(19) not null default '',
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
