-- elin_data: the auxiliary customer database (Bootstrap.getAuxConnection(), user sa).

create table cust (
	id varchar(20) not null default '',
	mile varchar(20) not null default '',
	g_pnt varchar(20) not null default '',
	d_pnt varchar(20) not null default '',
	primary key (id)
);
create table css (
	car_no varchar(12) not null default '',
	tax_id varchar(10) not null default '',
	tax_id1 varchar(10) not null default '',
	tax_id2 varchar(10) not null default '',
	tax_id3 varchar(10) not null default '',
	primary key (car_no)
);
create table wsl (
	id varchar(20) not null default '',
	name varchar(60) not null default '',
	primary key (id)
);
