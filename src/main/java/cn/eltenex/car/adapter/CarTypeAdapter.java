/*
 * Binds a list of Car objects to car_items rows, writing each SearchDetailCar's stock type,
 * brand-series, name, price, selected configuration, publish time and dealer into text fields. The
 * list is held in all: setInfos swaps it and addInfos appends to it. Both then call
 * notifyDataSetChanged, so the view re-reads getCount and asks for its rows again.
 */
package cn.eltenex.car.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltenex.car.domain.Car;
import com.eltenex.car.domain.SearchDetailCar;
import com.eltenex.car.market.R;

import java.util.ArrayList;

public class CarTypeAdapter  extends  BaseAdapter{
	private ArrayList<Car> all;//代表所有的数据,用于绑定数据
	private Context context;//上下文
	
	/**
	 * The list is stored by reference, so addInfos also grows the caller's list.
	 */
	public CarTypeAdapter(ArrayList<Car> all ,Context context){
		this.all = all;
		this.context = context;
	}
	/**
	 * Leaves all and context null, so getCount returns 0; setInfos must run before addInfos or
	 * getView.
	 */
	public CarTypeAdapter(){
		
	}

	@Override
	public int getCount() {
		return (all == null)?0:all.size();
	}

	@Override
	public Object getItem(int position) {
		return all.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 给外部提供的方法
	 */
	public void setInfos(ArrayList<Car> infos){
		this.all = infos;
		//再去调用getCount(),再看有没有数据
		notifyDataSetChanged();
	}
	
	public void addInfos(ArrayList<Car> infos){
		//在原来的基础上添加
		all.addAll(infos);
		//再去调用getCount(),再看有没有数据
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//从全局的这个数据源中拿取对应position的数据
		
		if(convertView == null){  
			//getLayoutInflater() 它只能使用于下acitiviy中，如果在不是activity中，那就需要使用如下方法
			convertView = LayoutInflater.from(context).inflate(R.layout.car_items, null);
		}
		Car c= (Car) all.get(position);//取出对应位置的数据
		
		// Other Car types get no field updates here; only the background below is set.
		if(c instanceof SearchDetailCar){
			SearchDetailCar s = (SearchDetailCar) c;
			
			//将信息设置到对应的地方
			//控制现货期货的显示
			TextView typeXhOrQh = (TextView) convertView.findViewById(R.id.itemxhorqh);
			String type = s.getXhorgh();
			// The literal is compared first, so a null type takes the else branch and shows 期货 in
			// red.
			if("现货".equals(type)){
				typeXhOrQh.setText("现货");
				ColorStateList csl = context.getResources().getColorStateList(R.color.qhorxh_color);
				typeXhOrQh.setTextColor(csl);
			}else{
				typeXhOrQh.setText("期货");
				
				typeXhOrQh.setTextColor(Color.RED);
			}
			//控制品牌-系列的显示
			
			TextView typeText = (TextView) convertView.findViewById(R.id.itemType);
			typeText.setVisibility(View.VISIBLE);
			typeText.setText(s.getPinpainame()+"-"+s.getXiliename());
			//控制汽车简称这块的显示
			TextView abbreviationText = (TextView) convertView.findViewById(R.id.itemAbbreviation);
			abbreviationText.setText(s.getName());
			//控制汽车价格这块的显示
			TextView priceText = (TextView) convertView.findViewById(R.id.itemPrice);
			// "0" shows 电议; any other value gets 万 appended, so "12.5" becomes "12.5万".
			if(s.getPress().equals("0")){
				priceText.setText("电议");
			}else{
			priceText.setText(s.getPress()+"万");	
			}
			//设置已选配置这块的显示
			TextView configText = (TextView) convertView.findViewById(R.id.itemSelectConfig) ;
			configText.setText(s.getXppz());
			//设置发布时间的显示
			TextView publishText = (TextView) convertView.findViewById(R.id.itemPublishDate);
			String date = s.getAdddate();
			// Keeps the text before the last space, so "a b c" becomes "a b"; with no space,
			// lastIndexOf gives -1 and substring throws.
			date = date.substring(0, date.lastIndexOf(" "));
			
			publishText.setText(date);
			//设置发布该车的经销商的显示
			TextView dealerText = (TextView) convertView.findViewById(R.id.itemDealerName);
			dealerText.setText(s.getCompanyname());
		}
		//设置点击时listItem的背景
		convertView.setBackgroundResource(android.R.drawable.list_selector_background);
		return convertView;
	}

}
